/*
 * Shows water records in a three-page CustomViewPager, where only the middle page holds a
 * WaterListFragment and the two side pages are blank. Selecting a side page changes a day offset
 * and passes it to swipeChangeDate, and once scrolling settles the fragment reloads its list.
 * finishListUpdate, a WaterListFragment callback, snaps the pager back to the middle page without
 * animation. The adapter refreshes the fragment field whenever page 1 is created or restored, and
 * the toolbar buttons and date picker all delegate to that fragment.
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
import com.calrerex.deracareapp.fragment.WaterListFragment;

public class WaterListActivity extends BaseListActivity implements WaterListFragment.Callbacks {

    /**
     * The {@link FragmentPagerAdapter} that will provide
     * fragments for each of the pages.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Index of the selected page, starting at 1.
     */
    int mPage = 1;
    /**
     * Page index at the last settle on a non-side page; compared with mPage to tell the swipe
     * direction.
     */
    int pastPage = 1;
    /**
     * Day offset passed to swipeChangeDate. It goes down for page 0 and up for page 2.
     */
    int changeDayNum = 0;
    /**
     * Cleared when onPageSelected has already moved the offset, so the next idle state on page 1
     * does not move it a second time. That idle state then sets it back to true.
     */
    boolean isChangeDayNum = true;

    WaterListFragment fragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (judgeReturnLogin()) {
                return;
            }

            // Load the layout
            setContentView(R.layout.activity_common_list);
            dateSetting();

            setToolbarTitle();
            setSupportActionBar(toolbar);

            // Create the adapter that will return a fragment for each of the three
            // pages of the activity.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setOnPageChangeListener(onPageChangeListener);
            //ViewPagerの設定
            settingViewPager(mViewPager);

            // If no fragment exists yet, the NullPointerException is caught and the main menu is
            // still reached.
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        fragment.returnMenu();
                        returnMainMenu();
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                        returnMainMenu();
                    }
                }
            });
            // Restarts the fragment's animation for the current page. Without a fragment, it falls
            // back to the main menu.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        fragment.returnMenu();
                        fragment.startAnimation(mPage);
                    } catch (NullPointerException e) {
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
    public void onAnimation(View view) {
        try {
            fragment.startAnimation(mPage);
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Shows the fragment's button type 0, 1 or 2 on the toggle image. Any other value leaves the
     * image unchanged.
     */
    @Override
    void selectButtonType() {
        try {
            if (fragment == null) {
                return;
            }
            int buttonType = fragment.getAnimeButtonType();
            ImageButton toggleButton = (ImageButton) findViewById(R.id.check_anime_button);

            switch (buttonType) {
                case 0:
                    toggleButton.setImageResource(R.drawable.button_select);
                    break;
                case 1:
                    toggleButton.setImageResource(R.drawable.checkbox_on);
                    break;
                case 2:
                    toggleButton.setImageResource(R.drawable.checkbox_off);
                    break;
            }
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        //ボタンの表示を操作ボタンで固定
        ImageButton toggleButton = (ImageButton) findViewById(R.id.check_anime_button);
        toggleButton.setImageResource(R.drawable.button_select);
    }

    protected void resetAnime() {
        //現状のボタン状態リセット
        try {
            fragment.initList();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * After the base class applies the picked date, the fragment's list state is reset and its
     * data is requested again.
     */
    @Override
    protected void changeDatePicker(int year, int monthOfYear, int dayOfMonth) {
        try {
            super.changeDatePicker(year, monthOfYear, dayOfMonth);
            resetAnime();
            fragment.commGetListData();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the pages.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Only position 1 builds a WaterListFragment and stores it in the activity field;
         * positions 0 and 2 get a BlankFragment.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position != 1) {
                // 1　以外は空のFragment
                return new BlankFragment();
            }
            // 中央の画面(position 1)で必要なFragmentを指定
            fragment = new WaterListFragment();
            return fragment;

        }

        /**
         * FragmentPagerAdapter can return an existing fragment without calling getItem, so the
         * field is refreshed here as well.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                fragment = (WaterListFragment) item;
            }
            return item;
        }

        /**
         * One blank page on each side of the list page.
         */
        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }

    @Override
    public void finishListUpdate() {
        // Returning to page 1 lets the next swipe in either direction land on a side page again.
        mViewPager.setCurrentItem(1, false);
    }

    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mPage = position;
            //ボタン上の表示を現在のページのフラグメントの状態に合わせる
            selectButtonType();

            // Example: with changeDayNum at 0, selecting page 0 passes -1 to swipeChangeDate, and
            // selecting page 2 passes 1.
            if (position == 0) {
                resetAnime();
                changeDayNum--;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                isChangeDayNum = false;
            } else if (position == 2) {
                resetAnime();
                changeDayNum++;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                isChangeDayNum = false;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // When the pager settles on a side page, the fragment reloads. On page 1 the offset
        // changes only if onPageSelected did not already change it, with the direction found by
        // comparing mPage to pastPage. While the user drags, animeButton stays disabled until the
        // next idle state.
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                LogUtil.d(LogUtil.getTag(), "ページが落ち着きました");
                animeButton.setEnabled(true);
                if (mPage == 0) {
                    fragment.commGetListData();
                } else if (mPage == 2) {
                    fragment.commGetListData();
                } else {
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
                    } else {
                        isChangeDayNum = true;
                    }
                    pastPage = mPage;
                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                animeButton.setEnabled(false);
            }
        }
    };

    /**
     * Drops the adapter and fragment references when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mSectionsPagerAdapter) {
            mSectionsPagerAdapter = null;
        }
        if (null != fragment) {
            fragment = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

}
