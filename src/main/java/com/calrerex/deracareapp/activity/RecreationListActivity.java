/*
 * Shows one day's recreation list in a three-page pager. Only the middle page holds the list
 * fragment; the outer pages are blanks that serve as swipe targets. Swiping to page 0 or 2 moves
 * the date one day back or forward through swipeChangeDate, and once the scroll settles the
 * fragment fetches that day's data. The fragment then calls finishListUpdate, which snaps the
 * pager back to page 1 so the next swipe can go either way. The buttons, the page listener and the
 * date picker all share the fragment reference, which only the adapter sets.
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
import com.calrerex.deracareapp.fragment.RecreationListFragment;

public class RecreationListActivity extends BaseListActivity implements RecreationListFragment.Callbacks {
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private RecreationListFragment fragment;

    /**
     * Currently selected page; it starts at 1, the list page, and is also passed to
     * startAnimation.
     */
    private int mPage = 1;
    /**
     * Page last settled on; it is only assigned while at rest on a page other than 0 or 2, which
     * with three pages means page 1.
     */
    private int pastPage = 1;
    /**
     * Running day offset from the starting date, handed whole to swipeChangeDate; for example, two
     * swipes to page 0 and one to page 2 leave -1.
     */
    private int changeDayNum = 0;
    /**
     * Cleared when onPageSelected has already shifted the day, so the next settle on page 1 only
     * resets the flag instead of shifting again.
     */
    private boolean isChangeDayNum = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // Setup stops here when judgeReturnLogin reports true.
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

            returnButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	//mainMenuFragmentに表示切替
                    try {
                        // returnMenu runs before leaving; if the fragment does not exist yet, the
                        // NullPointerException path still goes to the main menu.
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
                        fragment.returnMenu();
                        // Puts the fragment back to its menu and restarts the animation for the
                        // current page; with no fragment it falls back to the main menu.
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
        try {
            // The fragment may not exist yet, so a failure is only logged.
            fragment.startAnimation(mPage);
        }catch(NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    void selectButtonType() {
        try {
            // Until page 1 has been created there is no button state to show.
            if (fragment == null) return;
            ImageButton animeButton = (ImageButton)findViewById(R.id.check_anime_button);
            int buttonType = fragment.getAnimeButtonType();
            // Fragment values 0, 1 and 2 map to the select, checked and unchecked images; any
            // other value leaves the image unchanged.
            switch (buttonType) {
                case 0:
                    animeButton.setImageResource(R.drawable.button_select);
                    break;
                case 1:
                    animeButton.setImageResource(R.drawable.checkbox_on);
                    break;
                case 2:
                    animeButton.setImageResource(R.drawable.checkbox_off);
                    break;
            }
        }catch(NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        ImageButton animeButton = (ImageButton)findViewById(R.id.check_anime_button);
        // When the activity comes back, the button returns to the neutral select image whatever
        // the fragment holds.
        animeButton.setImageResource(R.drawable.button_select);
    }

    /**
     * Reinitializes the fragment's list through initList; it is called before each day change, and
     * a missing fragment is only logged.
     */
    protected void resetAnime() {
        try {
            fragment.initList();
        }catch(NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    @Override
    protected void changeDatePicker(int year, int monthOfYear, int dayOfMonth){
        try {
            super.changeDatePicker(year, monthOfYear, dayOfMonth);
            // Order matters: the base class applies the picked date first, then the list is reset,
            // then data is fetched for the new date.
            resetAnime();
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
            // Reaching an outer page shifts the day at once; for example, an offset of 0 becomes
            // -1 on page 0 or 1 on page 2.
            if (position == 0 ) {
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
        public void onPageScrollStateChanged(int state) {
            // The check button is usable only while the pager is at rest and is disabled while
            // dragging.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                LogUtil.d(LogUtil.getTag(), "ページが落ち着きました");
                animeButton.setEnabled(true);
                // On an outer page the date has already moved, so the fragment fetches data for
                // it; its finishListUpdate callback then returns the pager to page 1.
                if (mPage == 0) {
                    fragment.commGetListData();
                }else if(mPage == 2) {
                    fragment.commGetListData();
                }else{
                    // A false flag means onPageSelected already handled the change, so the first
                    // settle on page 1 afterwards only sets it back to true.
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
            } else if (state == CustomViewPager.SCROLL_STATE_DRAGGING) {
                animeButton.setEnabled(false);
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

	@Override
	public void finishListUpdate() {
        // Returns to the middle list page without animation, leaving a blank page on each side for
        // the next swipe.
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

    /**
    * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
    * one of the sections/tabs/pages.
    */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    // The fragment field is set here and in instantiateItem, so it stays null
                    // until the pager asks for page 1.
                    fragment = new RecreationListFragment();
                    return fragment;
                case 0:
                case 2:
                default:
                    return new BlankFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment manager may hand back an existing fragment without calling getItem, so
            // the field follows whatever instance it returns for page 1.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                fragment = (RecreationListFragment) item;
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
