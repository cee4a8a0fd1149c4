/*
 * Shows a date-based list on the middle page of a three-page ViewPager, and uses the two blank
 * outer pages only as swipe targets that move the date back or forward by one day. Each swipe to a
 * side page resets the list and shifts a running day offset through swipeChangeDate. When
 * scrolling stops, the BathingListFragment reloads its data and then calls finishListUpdate, which
 * jumps back to page 1. The adapter keeps the fragment field pointing at the page-1 instance. The
 * buttons, date picker and page listener all reach the list through that field and log a
 * NullPointerException when it is still null.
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
import com.calrerex.deracareapp.fragment.BathingListFragment;
import com.calrerex.deracareapp.fragment.BlankFragment;

public class BathingListActivity extends BaseListActivity implements BathingListFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            // When judgeReturnLogin returns true nothing else is set up, so the layout, pager and
            // button listeners exist only in the false case.
            if(judgeReturnLogin()){
            }else {
                setContentView(R.layout.activity_common_list);

                //日付の初期化
                dateSetting();
                //タイトルの設定
                setToolbarTitle();

                //ツールバーの設定
                setSupportActionBar(toolbar);

                // The pager creates its pages later through getItem and instantiateItem, and those
                // calls are what assign fragment.
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                // レイアウトにあるViewPagerを取得
                mViewPager = (CustomViewPager) findViewById(R.id.viewPager);

                mViewPager.setAdapter(mSectionsPagerAdapter);
                // Without this listener, swiping to the blank side pages would not change the date
                // or reload the list.
                mViewPager.setOnPageChangeListener(onPageChangeListener);

                settingViewPager(mViewPager);

                returnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // returnMenu runs before leaving. If fragment is null, the catch block
                            // still calls returnMainMenu, so the button navigates even without a
                            // list.
                            fragment.returnMenu();
                            returnMainMenu();
                        }catch (NullPointerException e){
                            LogUtil.e(LogUtil.getTag(), e.toString());
                            returnMainMenu();
                        }
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Cancel undoes the menu state and replays the animation for the
                            // current page. Without a fragment it falls back to the main menu.
                            fragment.returnMenu();
                            fragment.startAnimation(mPage);
                        }catch (NullPointerException e){
                            LogUtil.e(LogUtil.getTag(), e.toString());
                            returnMainMenu();
                        }
                    }
                });
            }
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
     入浴実施を行うボタン
      */
    @Override
    public void onAnimation(View v){
        try {
            fragment.startAnimation(mPage);
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
    選択状態によってボタンの表示を取り替える
     */
    @Override
    void selectButtonType() {
        try{
            if(fragment == null){
                return;
            }else {
                ImageButton animeButton = (ImageButton) findViewById(R.id.check_anime_button);
                // Values other than 0, 1 and 2 match no case and leave the current image as it is.
                switch (fragment.getAnimeButtonType()) {
                    //０：未選択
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
            }
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        ImageButton animeButton = (ImageButton) findViewById(R.id.check_anime_button);
        // After a restart the button shows the unselected image, whatever type the fragment
        // currently reports.
        animeButton.setImageResource(R.drawable.button_select);
    }

    /**
     * Set by SectionsPagerAdapter.getItem(1) and instantiateItem(1); null until then and after onDestroy.
     */
    private BathingListFragment fragment;

    protected void resetAnime(){
        try {
            fragment.initList();
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void changeDatePicker(int year, int monthOfYear, int dayOfMonth) {
        try {
            // The base class applies the picked date first, and only then is the list reset and
            // reloaded for it. A null fragment here is caught by the outer handler and only
            // logged.
            super.changeDatePicker(year, monthOfYear, dayOfMonth);
            resetAnime();
            fragment.commGetListData();
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void finishListUpdate(){
        // The fragment calls this when a load finishes. The jump has no animation and returns to
        // the list page, so the user can swipe again in either direction.
        mViewPager.setCurrentItem(1, false);
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Index of the current page, where 1 is the list. It is also passed to startAnimation.
     */
    private int mPage = 1;

    /**
     * changeDayNum is the offset handed to swipeChangeDate. For example, two swipes to page 2 and
     * then one to page 0 give 1, 2 and then 1.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        int pastPage = 1;
        int changeDayNum = 0;
        // False means onPageSelected has already counted this swipe, so the next settle on page 1
        // only resets the flag and does not count again.
        boolean isChangeDayNum = true;

        @Override
        public void onPageSelected(int position) {
            mPage = position;
            selectButtonType();

            if(position == 0){
                // Page 0 means one day back. The list is cleared and the new date is applied at
                // once, while the data load waits for the idle state.
                resetAnime();
                changeDayNum--;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(),"changeDayNum = " +changeDayNum);
                isChangeDayNum = false;
            }
            else if(position == 2){
                resetAnime();
                changeDayNum++;
                swipeChangeDate(changeDayNum);
                LogUtil.d(LogUtil.getTag(),"changeDayNum = " +changeDayNum);
                isChangeDayNum = false;
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: //ページが落ち着いた時
                    LogUtil.d(LogUtil.getTag(),"ページが落ち着きました");

                    // The check button is disabled while dragging and enabled again when the pager
                    // settles, so it cannot be pressed mid-swipe.
                    animeButton.setEnabled(true);

                    if(mPage == 0) {
                        // Settled on a side page, so load data for the date that onPageSelected
                        // already set. finishListUpdate then brings the pager back to page 1.
                        fragment.commGetListData();
                    }else if(mPage == 2) {
                        fragment.commGetListData();
                    }else{
                        // Settled on page 1. The offset changes here only if onPageSelected has
                        // not already counted the move.
                        if(isChangeDayNum){
                            if(mPage > pastPage){
                                changeDayNum++;
                                swipeChangeDate(changeDayNum);
                                LogUtil.d(LogUtil.getTag(),"changeDayNum = " +changeDayNum);
                            }else if(mPage < pastPage){
                                changeDayNum--;
                                swipeChangeDate(changeDayNum);
                                LogUtil.d(LogUtil.getTag(),"changeDayNum = " +changeDayNum);
                            }
                        }else{
                            isChangeDayNum = true;
                        }

                        // pastPage is updated only while on the middle page, and it is the
                        // reference for the next comparison.
                        pastPage = mPage;
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING://スクロール中
                    animeButton.setEnabled(false);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING://指を離した時
                    break;
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    /**
     * Position 1 is the list and every other position gets a BlankFragment, including the default
     * branch.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new BlankFragment();
                case 1:
                    // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                    // position, so this assignment covers first creation only.
                    fragment = new BathingListFragment();
                    return fragment;
                case 2:
                    return new BlankFragment();
                default:
                    return new BlankFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager can return an existing fragment without calling
            // getItem. Taking it here keeps fragment pointing at the attached instance.
            Object item = super.instantiateItem(container, position);
            if (position == 1) {
                fragment = (BathingListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // References are dropped after the base class has finished destroying.
            if(mSectionsPagerAdapter != null){
                mSectionsPagerAdapter = null;
            }

            if(fragment != null){
                fragment = null;
            }

            LogUtil.d(LogUtil.getTag(),"Activity破棄");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
