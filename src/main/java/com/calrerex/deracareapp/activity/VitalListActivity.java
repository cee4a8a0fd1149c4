/*
 * Shows a day's vital list as an endless day-by-day swipe: the pager has three pages, with the
 * VitalListFragment at index 1 and blank pages on both sides. Selecting a side page shifts
 * changeDayNum by one and calls swipeChangeDate; when scrolling settles on that side page the
 * fragment reloads its data, and finishListUpdate snaps the pager back to index 1 without
 * animation. The fragment field is shared by the adapter, the buttons, the page listener and the
 * Callbacks methods, and each use catches the NullPointerException thrown while it is still unset.
 */
package com.calrerex.deracareapp.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.calrerex.deracareapp.fragment.VitalListFragment;

public class VitalListActivity extends BaseListActivity 
implements VitalListFragment.Callbacks{
	
	/**
	 * Set false when onPageSelected has already moved the day, so the next idle state on page 1
	 * does not move it again.
	 */
	boolean isChangeDayNum = true;
	/**
	 * Day offset handed to swipeChangeDate; it starts at 0 and changes by exactly one per
	 * side-page selection.
	 */
	int changeDayNum;
	/**
	 * Index of the page last selected; 1 is the middle page that holds the list.
	 */
	int mPage = 1;
    int pastPage = 1;
    private SectionsPagerAdapter mSectionsPagerAdapter;
	VitalListFragment fragment;
	private Drawable srcSelect;
	private Drawable srcChkOn;
	private Drawable srcChkOff;
	private Resources resources;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			if (judgeReturnLogin()) {
			    return;
            }
			setContentView(R.layout.activity_common_list);
	        dateSetting();
	        setToolbarTitle();
	        setSupportActionBar(toolbar);
			resources = getResources();
	        srcSelect = resources.getDrawable(R.drawable.button_select);
	        srcChkOn = resources.getDrawable(R.drawable.checkbox_on);
	        srcChkOff = resources.getDrawable(R.drawable.checkbox_off);
			mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
	        mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
	        mViewPager.setAdapter(mSectionsPagerAdapter);
	        mViewPager.setOnPageChangeListener(onPageChangeListener);
	        settingViewPager(mViewPager);
			returnButton.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View arg0) {
                     try {
						 // The fragment is told first, and returnMainMenu runs in the catch too,
						 // so the menu is reached even when fragment is null.
						 fragment.returnMenu();
						 returnMainMenu();
					 } catch (NullPointerException e) {
                         LogUtil.e(LogUtil.getTag(), e.toString());
						 returnMainMenu();
					 }
                 }
            });

			 cancelButton.setOnClickListener(new View.OnClickListener() {
			     public void onClick(View v) {
					 try {
						 fragment.returnMenu();
						 // Replays the animation for the current page after returnMenu; if
						 // fragment is null this falls back to leaving for the main menu.
						 fragment.startAnimation(mPage); //復活ボタンを押す
					 } catch (NullPointerException e) {
					     LogUtil.e(LogUtil.getTag(), e.toString());
					 	 returnMainMenu();
					 }
			     }
			});
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	
	@Override
	public void onAnimation(View v) {
		try{
			fragment.startAnimation(mPage);
		}catch(NullPointerException e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}
	
	@Override
	void selectButtonType(){
    	try{
			if(fragment==null){
				return;
			}
			ImageButton theImageButton = (ImageButton) findViewById(R.id.check_anime_button);
			int buttonType = fragment.getAnimeButtonType();

    		switch (buttonType) {
				case 0:
					theImageButton.setImageDrawable(srcSelect);
					break;
				case 1:
					theImageButton.setImageDrawable(srcChkOn);
					break;
				case 2:
					theImageButton.setImageDrawable(srcChkOff);
					break;
				default:
					break;
			}
    	}catch(NullPointerException e){
    		LogUtil.e(LogUtil.getTag(), e.toString());
    	}
	}

	@Override
	public void onRestart(){
		super.onRestart();
		ImageButton theImageButton = (ImageButton) findViewById(R.id.check_anime_button);
		// On return to this activity the button always shows the select icon, whatever state it
		// had before.
		theImageButton.setImageDrawable(srcSelect);
	}

	protected void resetAnime() {
		try{
			// Clears the list's animation state before a new day is loaded.
			fragment.initList();
		}catch(NullPointerException e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	protected void changeDatePicker(int year, int month, int day) {
		try{
			// The parent changes the date first, then the list is reset and reloaded for that new
			// date.
			super.changeDatePicker(year, month, day);
			resetAnime();
			fragment.commGetListData();	
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	
	@Override
	public void finishListUpdate(){
		// The second argument false jumps to page 1 without a scroll animation.
		mViewPager.setCurrentItem (1, false);
	}

	
    public void onNsClick(View v) {
        try{
			fragment.commNsRequest();
    	}catch(NullPointerException e){
        	LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Works together with onPageScrollStateChanged: onPageSelected changes the day when the pager
     * first lands on a side page, and the idle state triggers the reload.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
           mPage = position;
           selectButtonType();

           if(position == 0){
               resetAnime();
               // Example: starting at offset 0, a swipe onto page 0 sets changeDayNum to -1 and
               // shows the previous day.
               changeDayNum--;
               swipeChangeDate(changeDayNum);
               LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
               isChangeDayNum = false;
           }
           else if(position == 2){
               resetAnime();
               changeDayNum++;
               swipeChangeDate(changeDayNum);
               LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
               isChangeDayNum = false;
           }
         }

        @Override
        public void onPageScrollStateChanged(int state) {
        	try{
                CustomViewPager mViewPager = VitalListActivity.this.mViewPager;
				// Idle means the swipe is finished, so the button disabled while dragging is
				// enabled again.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					LogUtil.d(LogUtil.getTag(), "ページが落ち着きました");
					animeButton.setEnabled(true);
					if(mPage == 0){
						// The pager is resting on a blank side page, so the list loads data for
						// the date already set in onPageSelected.
						fragment.commGetListData();
					}else if(mPage == 2){
						fragment.commGetListData();
					}else{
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
                        }else {
                            // Coming back to page 1 after a side-page change only clears the flag,
                            // so the day offset stays the same; for example -1 stays -1.
                            isChangeDayNum = true;
                        }
                        pastPage = mPage;
                    }
				}else if (state == mViewPager.SCROLL_STATE_DRAGGING){
					// Disabling the button while dragging keeps it from being pressed in the
					// middle of a swipe.
					animeButton.setEnabled(false);
				}
			}
			catch(Exception e)
			{
				LogUtil.e(LogUtil.getTag(), e.toString());
			}
           
        }

       @Override
       public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

       }
    };
	    
    @Override
    public void onDestroy() {
    	// Drops the fragment, drawable and resource references once the activity is destroyed.
    	super.onDestroy();

    	if(mSectionsPagerAdapter != null){
    		mSectionsPagerAdapter = null;
    	}

    	if(fragment != null){
    		fragment = null;
    	}

    	if(srcSelect != null){
    		srcSelect = null;
    	}

    	if(srcChkOn != null){
    		srcChkOn = null;
    	}

    	if(srcChkOff != null){
    		srcChkOff = null;
    	}

		if(resources != null){
			resources = null;
		}

    	LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
           super(fm);
        }

      @Override
        public Fragment getItem(int position) {
          switch (position){
            case 0:
              return new BlankFragment();
            case 1:
              fragment = new VitalListFragment();
              return fragment;
            default:
              return new BlankFragment();
          }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this position, as after the
            // activity is recreated, getItem is skipped and this returns the existing one.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                // Keeps the fragment field pointing at the live page-1 fragment even when getItem
                // was not called.
                fragment = (VitalListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Previous-day blank page, list page, next-day blank page.
            return 3;
        }


     }
}
