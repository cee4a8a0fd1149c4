/*
 * Runs the same three-page day-swipe pager as the recreation list, but for the summary list
 * fragment and without the animation check button. The button is hidden, and the animation
 * callbacks do nothing. Swiping to page 0 or 2 moves the date one day back or forward by a running
 * offset. The settled scroll then triggers a fetch, and finishListUpdate returns the pager to the
 * middle page.
 */
package com.calrerex.deracareapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.fragment.BlankFragment;
import com.calrerex.deracareapp.fragment.SummaryListFragment;

public class SummaryListActivity extends BaseListActivity implements SummaryListFragment.Callbacks {

    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Set by the adapter when page 1 is created or restored; null until then, which the button
     * handlers guard against.
     */
    private SummaryListFragment fragment;

    private int mPage = 1;
    private int pastPage = 1;
    /**
     * Day offset from the starting date: -1 for each arrival on page 0 and +1 for each arrival on
     * page 2.
     */
    private int changeDayNum = 0;
    /**
     * False right after onPageSelected has shifted the day, so the following settle on page 1 only
     * restores it.
     */
    private boolean isChangeDayNum = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (judgeReturnLogin()) return;
            //レイアウト呼び出し
            setContentView(R.layout.activity_common_list);
            //テキストデータの取得
            dateSetting();
            //テキストデータの設定
            setToolbarTitle();

            setSupportActionBar(toolbar);

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setOnPageChangeListener(onPageChangeListener);//ページが切り替わった時イベント

            settingViewPager(mViewPager);

            ImageButton animeButton = (ImageButton)findViewById(R.id.check_anime_button);
            // This list has no animation toggle, so the shared layout's check button is hidden.
            animeButton.setVisibility(View.INVISIBLE);

            returnButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //mainMenuFragmentに表示切替
                    try {
                        // Even without a fragment, the NullPointerException path still returns to
                        // the main menu.
                        fragment.returnMenu();
                        returnMainMenu();
                    }catch(NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                        returnMainMenu();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // Restores the fragment's menu and replays its animation for the current
                        // page; with no fragment it leaves for the main menu.
                        fragment.returnMenu();
                        fragment.startAnimation(mPage);
                    }catch(NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                        returnMainMenu();
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onAnimation(View v) {
    }

    @Override
    void selectButtonType() {
    }

    @Override
    protected void changeDatePicker(int year, int monthOfYear, int dayOfMonth){
        try {
            super.changeDatePicker(year, monthOfYear, dayOfMonth);
            // Unlike the recreation list, no list reset comes before fetching data for the picked
            // date.
            fragment.commGetListData();
        }catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            mPage = position;
            selectButtonType();
            // Arrival on an outer page shifts the day immediately; for example, an offset of 3
            // becomes 2 on page 0 or 4 on page 2.
            if (position == 0 ) {
                changeDayNum--;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                isChangeDayNum = false;
            } else if (position == 2) {
                changeDayNum++;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                isChangeDayNum = false;
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                LogUtil.d(LogUtil.getTag(), "ページが落ち着きました");
                // After settling on an outer page the fragment fetches the new day's data, and its
                // finishListUpdate callback moves the pager back to page 1.
                if (mPage == 0) {
                    fragment.commGetListData();
                }else if(mPage == 2) {
                    fragment.commGetListData();
                }else{
                    // A false flag means the shift was already made in onPageSelected, so the flag
                    // is only set back to true.
                    if (isChangeDayNum) {
                        if (mPage > pastPage) {
                            changeDayNum++;
                            swipeChangeDate(changeDayNum);
                            LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                        } else if (mPage < pastPage) {
                            changeDayNum--;
                            swipeChangeDate(changeDayNum);
                            LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                        }
                    } else{
                        isChangeDayNum = true;
                    }
                    pastPage = mPage;
                }
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    @Override
    public void finishListUpdate() {
        // Jumps back to the middle page without animation so both outer pages stay available as
        // swipe targets.
        mViewPager.setCurrentItem(1, false);
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (mSectionsPagerAdapter != null) {
                mSectionsPagerAdapter = null;
            }
            if (fragment != null) {
                fragment = null;
            }
            LogUtil.d(LogUtil.getTag(), "Activity破棄");
        }catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    fragment = new SummaryListFragment();
                    return fragment;
                case 0:
                case 2:
                default:
                    return new BlankFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                // The fragment manager may reuse an existing fragment without calling getItem, so
                // the field follows the instance it returns for page 1.
                fragment = (SummaryListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Fixed at three pages: a previous-day blank, the list and a next-day blank.
            return 3;
        }
    }
}
