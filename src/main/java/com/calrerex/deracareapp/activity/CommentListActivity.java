/*
 * Shows the contact list screen as a single CommentListFragment in a one-page ViewPager, with the
 * toolbar buttons handing their work to that fragment. The adapter stores the fragment it creates
 * or restores in the fragment field. The button handlers, onAnimation, selectButtonType,
 * resetAnime and changeDatePicker all read that field. Any of them that runs before the pager has
 * attached its page sees null and falls into its catch or early return. mPage tracks the selected
 * page and is passed to the fragment's animation, and a date change clears the fragment's
 * selection before reloading its list.
 */
package com.calrerex.deracareapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.fragment.CommentListFragment;

/**
 * 連絡一覧Activity
 */

public class CommentListActivity extends BaseListActivity implements CommentListFragment.Callbacks {

    /** 現在選択されているページ index */
    private int mPage = 1;
    /** ViewPagerに登録するFragmentを設定するAdapter */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /** 表示しているページを監視するリスナ */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Holds the position later passed to fragment.startAnimation; until the pager reports
            // a selection the field keeps its initial value of 1.
            mPage = position;
            // Brings the check button image in line with the fragment's state for the newly shown
            // page.
            selectButtonType();
        }

        @Override
        public void onPageScrollStateChanged(int state) {/*なにもしない*/}
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {/*なにもしない*/}
    };
    /** ViewPagerに登録するフラグメントのインスタンス */
    private CommentListFragment fragment;

    /**
     * 画面生成時の処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // When judgeReturnLogin reports true, onCreate stops here, so no layout is set and no
            // button listeners are attached.
            if (/*バックグラウンド復帰時に使う*/ judgeReturnLogin()) {
                return;
            }

            setContentView(R.layout.activity_common_list);

            dateSetting();

            setToolbarTitle();

            //ツールバーをActionBarとして設定
            setSupportActionBar(toolbar);

            FrameLayout frameLayout = findViewById(R.id.dayButtonLayout);
            // INVISIBLE rather than GONE hides the day-button area but keeps its space in the
            // layout.
            frameLayout.setVisibility(View.INVISIBLE);

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setOnPageChangeListener(onPageChangeListener);
            settingViewPager(mViewPager);

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // If fragment is still null this throws, and the catch below still calls
                        // returnMainMenu, so the button leaves the screen either way.
                        fragment.returnMenu();
                        returnMainMenu();
                    } catch (NullPointerException npe) {
                        LogUtil.e(LogUtil.getTag(), npe.toString());
                        returnMainMenu();
                    }
                }
            });
            /**
             * キャンセルボタン押下時、メニューを戻してフラグメントのアニメーションを実行
             */
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The menu is restored first and then the fragment replays its animation
                        // for the current mPage.
                        fragment.returnMenu();
                        fragment.startAnimation(mPage);
                    } catch (NullPointerException npe) {
                        // With no fragment, cancel falls back to leaving the screen rather than
                        // doing nothing.
                        LogUtil.e(LogUtil.getTag(), npe.toString());
                        returnMainMenu();
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onAnimation(View view) {
        try {
            // Called back by the fragment through the Callbacks interface; it forwards the current
            // page, and a null fragment is only logged.
            fragment.startAnimation(mPage);
        } catch (NullPointerException npe) {
            LogUtil.e(LogUtil.getTag(), npe.toString());
        }
    }

    /**
     * ボタンの種類を選択する
     */
    @Override
    void selectButtonType() {
        try {
            // onPageSelected can run before the adapter has set fragment; returning here leaves
            // the button image unchanged.
            if (fragment == null) {
                return;
            }
            ImageButton button = findViewById(R.id.check_anime_button);
            // Type 0 shows the plain select image, 1 the checked box and 2 the unchecked box; any
            // other value leaves the current image as it is.
            switch (fragment.getAnimeButtonType()) {
                case 0:
                    button.setImageResource(R.drawable.button_select);
                    break;
                case 1:
                    button.setImageResource(R.drawable.checkbox_on);
                    break;
                case 2:
                    button.setImageResource(R.drawable.checkbox_off);
                    break;
            }
        } catch (NullPointerException npe) {
            LogUtil.e(LogUtil.getTag(), npe.toString());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ImageButton button = findViewById(R.id.check_anime_button);
        // On returning to the screen the image goes back to the type-0 image, whatever type the
        // fragment currently reports.
        button.setImageResource(R.drawable.button_select);
    }

    /**
     * 選択されたアニメーションをリセットする
     */
    protected void resetAnime() {
        try {
            // Clears the fragment's selection; a null fragment is only caught and logged.
            fragment.initList();
        } catch (NullPointerException npe) {
            LogUtil.e(LogUtil.getTag(), npe.toString());
        }
    }

    @Override
    protected void changeDatePicker(int year, int monthOfYear, int dayOfMonth) {
        try {
            super.changeDatePicker(year, monthOfYear, dayOfMonth);
            // The parent handles the new date first, then the selection is cleared before the list
            // is fetched again, so the request starts with no selection left over from the
            // previous date.
            resetAnime();
            fragment.commGetListData();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void finishListUpdate() {
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // The adapter and fragment references are dropped only after super.onDestroy has run.
            if (mSectionsPagerAdapter != null) {
                mSectionsPagerAdapter = null;
            }
            if (fragment != null) {
                fragment = null;
            }
            LogUtil.d(LogUtil.getTag(), "Activity破棄");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ViewPagerに登録するFragmentを設定するAdapter
     * 今回はFragmentを1つしか設定しないので、インデックスを意識しない
     * つまり、切り替えというよりはフラグメントの更新になる
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // instantiateItem is where the fragment field gets set; until the pager asks for its page,
            // fragment stays null and the handlers below fall into their null-pointer branches.
            fragment = new CommentListFragment();
            return  fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter.instantiateItem reuses a fragment the FragmentManager already
            // holds, for example after recreation, and calls getItem only when none exists.
            // Capturing its result here keeps fragment pointing at the instance actually on
            // screen.
            fragment = (CommentListFragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public int getCount() {
            // With a single page, position is always 0 and getItem does not need to look at it.
            return 1;
        }
    }

}
