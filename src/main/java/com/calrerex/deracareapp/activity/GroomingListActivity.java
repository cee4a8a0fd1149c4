/*
 * Keeps the day shown in the grooming list in step with the pager. changeDayNum is a running
 * offset in days: each date swipe moves it by one and passes the new total to swipeChangeDate, and
 * once the pager settles on page 0 or 2 the list fragment reloads. The activity reaches the list
 * only through the fragment field, which the adapter sets. The return, cancel and animation
 * buttons and the date picker all act through that field.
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
import com.calrerex.deracareapp.fragment.GroomingListFragment;

/**
 * 整容一覧画面。三ページのページャーの中央ページだけが整容一覧を持つ。ページ0か2へスワイプすると
 * 日付が一日戻るか進み、一覧の更新後にページャーはページ1へ戻る。
 */
public class GroomingListActivity extends BaseListActivity implements GroomingListFragment
        .Callbacks {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Starts at 1 because page 1 is the only page that holds a GroomingListFragment.
     */
    private int mPage = 1;
    /**
     * Updated only when the pager settles on a page other than 0 or 2.
     */
    private int pastPage = 1;
    /**
     * Example: from 0, a swipe to page 0 makes it -1. After the return to the middle page, a swipe
     * to page 2 makes it 0 again, so it is a running total of swipes, not the last step.
     */
    private int changeDayNum = 0;
    /**
     * Set to false once onPageSelected has moved the date for a side page. The next time the pager
     * settles on page 1, the flag is only reset, so the date is not moved a second time.
     */
    private boolean isChangeDayNum = true;
    /**
     * Set by the adapter and null until page 1 has been built, which is why its uses below catch
     * NullPointerException.
     */
    private GroomingListFragment fragment;

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            // When judgeReturnLogin reports true, no layout, pager or buttons are set up.
            if (judgeReturnLogin()) {
                return;
            }
            setContentView(R.layout.activity_common_list);
            dateSetting();
            setToolbarTitle();
            setSupportActionBar(toolbar);

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // The listener is a field initialized with the object, so it already exists when this
            // call runs.
            mViewPager.setOnPageChangeListener(onPageChangeListener);

            settingViewPager(mViewPager);

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The fragment's returnMenu runs before leaving; if the fragment is null,
                        // the catch still returns to the main menu.
                        fragment.returnMenu();
                        returnMainMenu();
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(),e.toString());
                        returnMainMenu();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancel calls the fragment's returnMenu and replays the animation for the
                        // current page; without a fragment it goes to the main menu instead.
                        fragment.returnMenu();
                        fragment.startAnimation(mPage);
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(),e.toString());
                        returnMainMenu();
                    }
                }
            });

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void onAnimation(View view) {
        try {
            fragment.startAnimation(mPage);
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    void selectButtonType() {
        try {
            if (fragment == null) {
                return;
            }
            ImageButton imageButton = (ImageButton) findViewById(R.id.check_anime_button);
            // Type 0 shows the select button, 1 the checked box and 2 the empty box; any other
            // value leaves the image as it is.
            switch (fragment.getAnimeButtonType()) {
                case 0:
                    imageButton.setImageResource(R.drawable.button_select);
                    break;
                case 1:
                    imageButton.setImageResource(R.drawable.checkbox_on);
                    break;
                case 2:
                    imageButton.setImageResource(R.drawable.checkbox_off);
                    break;
            }
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // After the activity restarts, the button always goes back to the select image.
        ImageButton imageButton = (ImageButton) findViewById(R.id.check_anime_button);
        imageButton.setImageResource(R.drawable.button_select);
    }

    protected void resetAnime() {
        try {
            fragment.initList();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    protected void changeDatePicker(int year, int monthOfYear, int dayOfMonth) {
        try {
            // After the base class takes the picked date, the list's animation state is reset and
            // the list is fetched again.
            super.changeDatePicker(year, monthOfYear, dayOfMonth);
            resetAnime();
            fragment.commGetListData();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * GroomingListFragment.Callbacks: the fragment calls this from callbackFinish once a list
     * update finishes.
     */
    @Override
    public void finishListUpdate() {
        // Jumps to the middle page without animation, so the next swipe in either direction is
        // possible again.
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
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // mPage is stored before selectButtonType runs, so the button matches the new page.
            mPage = position;
            selectButtonType();

            if (mPage == 0) {
                resetAnime();
                // A side page moves the date at once; the reload waits until the pager settles, in
                // onPageScrollStateChanged.
                changeDayNum--;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                isChangeDayNum = false;
            } else if (mPage == 2) {
                resetAnime();
                changeDayNum++;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                isChangeDayNum = false;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                LogUtil.d(LogUtil.getTag(), "ページが落ち着きました");
                // The animation button is disabled while a drag is in progress and enabled again
                // once scrolling stops.
                animeButton.setEnabled(true);
                // On a side page the list reloads for the new date, and finishListUpdate then
                // moves the pager back to page 1.
                if (mPage == 0) {
                    fragment.commGetListData();
                } else if (mPage == 2) {
                    fragment.commGetListData();
                } else {
                    if (isChangeDayNum == true) {
                        if (mPage > pastPage) {
                            changeDayNum++;
                            swipeChangeDate(changeDayNum);
                            LogUtil.d(LogUtil.getTag(), "changeDayNum = " +
                                    changeDayNum);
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
            } else {
                CustomViewPager customViewPager = mViewPager;
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    animeButton.setEnabled(false);
                }
            }

        }
    };
    /**
     * FragmentPagerAdapter keeps fragments it has created, so getItem normally runs only once per
     * position. The shared field then stays on that first GroomingListFragment.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Only page 1 gets a GroomingListFragment; the others get blank pages. The local name
            // in the default case shadows the field, which stays unchanged.
            switch (position) {
                case 1:
                    fragment = new GroomingListFragment();
                    return fragment;
                default:
                    BlankFragment fragment = new BlankFragment();
                    return fragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds the page's fragment, as after recreation, the
            // base class returns it without calling getItem, so the field is also set here.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                fragment = (GroomingListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Three pages: a blank page on each side of the list page.
            return 3;
        }
    }
}
