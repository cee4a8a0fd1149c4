/*
 * Shows a checklist on the middle page of a three-page ViewPager, and uses the blank outer pages
 * as swipes that move the date one day back or forward. The day offset, list reset, reload on idle
 * and finishListUpdate jump back to page 1 work through the CheckListFragment held in the fragment
 * field. The adapter sets that field. The check button is hidden and has no selection states.
 * Leaving through the return button or the back key first asks the fragment whether unsaved
 * approval input exists, and if it does, a confirmation dialog decides whether to go to the main
 * menu.
 */
package com.calrerex.deracareapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.calrerex.deracareapp.fragment.CheckListFragment;

/**
 * Checklistを管理するActivity。
 * ViewPagerを利用して３ページ分スライドさせるようにしている。
 */
public class CheckListActivity extends BaseListActivity implements CheckListFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            //ログイン判定
            if(judgeReturnLogin()){
            }else {
                setContentView(R.layout.activity_common_list);

                dateSetting();

                //タイトルの設定
                setToolbarTitle();

                //ツールバーの設定
                setSupportActionBar(toolbar);

                //チェックボタンを非表示に設定しなおす。
                ((ImageButton)findViewById(R.id.check_anime_button)).setVisibility(View.INVISIBLE);

                // The pager builds its pages later through getItem and instantiateItem, which is
                // when fragment stops being null.
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
                // レイアウトにあるViewPagerを取得
                mViewPager = (CustomViewPager) findViewById(R.id.viewPager);

                mViewPager.setAdapter(mSectionsPagerAdapter);
                mViewPager.setOnPageChangeListener(onPageChangeListener);

                settingViewPager(mViewPager);

                returnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            fragment.returnMenu();
                            // getIsReturnDialog is read after returnMenu, so whether the dialog
                            // appears depends on the state returnMenu leaves. True asks first, and
                            // false leaves at once.
                            if (fragment.getIsReturnDialog()) {
                                showReturnDialog();
                            } else {
                                returnMainMenu();
                            }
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
                            // Cancel resets the menu state and reruns startAnimation for the
                            // current page. If there is no fragment, it goes to the main menu
                            // instead.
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
    選択したチェックリストを実施するためのボタンのメソッド
     */
    @Override
    public void onAnimation(View v){
        try {
            // mPage tells the fragment which page is showing. A null fragment is only logged.
            fragment.startAnimation(mPage);
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
     * 選択状態を配慮したチェックボタンを設定するためのメソッド
     */
    @Override
    void selectButtonType() {
        //チェックリストではチェックボタンを使わないため、ボタンの設定は行わない。
    }

    @Override
    public void onRestart() {
        // Nothing is reset on restart because the check button stays hidden.
        super.onRestart();
    }

    protected void resetAnime(){
        try {
            // initList clears the list state before a date change. If fragment is null, the
            // exception is logged and the caller continues.
            fragment.initList();
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void changeDatePicker(int year, int monthOfYear, int dayOfMonth) {
        try {
            // The new date is applied in the base class first, then the list is reset and
            // reloaded. Any exception, including a null fragment, is only logged.
            super.changeDatePicker(year, monthOfYear, dayOfMonth);
            resetAnime();
            fragment.commGetListData();
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void finishListUpdate(){
        // Called by the fragment after loading. This returns without animation to the list page,
        // so the next swipe can go either way.
        mViewPager.setCurrentItem(1, false);
    }

    private void showReturnDialog() {
        // setCancelable(false) means back and outside taps do not close the dialog. Only OK leaves
        // for the main menu, and キャンセル closes it and stays.
        new AlertDialog.Builder(this)
                .setTitle("承認内容の破棄")
                .setMessage("承認内容を破棄して、メニュー画面に移動しますか？")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        returnMainMenu();
                    }
                })
                .setNegativeButton("キャンセル", null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling with the same check as the return button. super is
        // not called, so the activity is not finished here directly.
        try {
            fragment.returnMenu();
            if (fragment.getIsReturnDialog()) {
                showReturnDialog();
            } else {
                returnMainMenu();
            }
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            returnMainMenu();
        }
    }

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Current page index, where 1 is the list. It is passed to startAnimation.
     */
    private int mPage = 1;

    private CheckListFragment fragment;

    /**
     * changeDayNum is the running offset passed to swipeChangeDate. For example, swiping to page 0
     * twice gives -1 and then -2, and isChangeDayNum stops the settle on page 1 from counting the
     * same move again.
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        int pastPage = 1;
        int changeDayNum = 0;
        boolean isChangeDayNum = true;

        @Override
        public void onPageSelected(int position) {
            mPage = position;

            if(position == 0){
                // Swiping to page 0 means one day earlier. The list is cleared and the date
                // changes now, and loading waits until scrolling settles.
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
                    if(mPage == 0) {
                        // Settled on a side page, so load data for the date already set in
                        // onPageSelected. The fragment then triggers finishListUpdate.
                        fragment.commGetListData();
                    }else if(mPage == 2) {
                        fragment.commGetListData();
                    }else{
                        // The offset changes here only when onPageSelected has not already counted
                        // the swipe. Otherwise the flag is restored for the next swipe.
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

                        // Recorded only on the middle page, as the reference for the next
                        // comparison.
                        pastPage = mPage;
                    }
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING://スクロール中
                    // Unlike a list with a check button, nothing needs disabling during a drag
                    // here.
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
     * Three pages, with the checklist at position 1 and a BlankFragment at every other position.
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
                    // getItem runs only when the FragmentManager has no fragment for the position,
                    // so this covers first creation.
                    fragment = new CheckListFragment();
                    return fragment;
                case 2:
                    return new BlankFragment();
                default:
                    return new BlankFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored fragments come back here without getItem. The instanceof check leaves
            // fragment unchanged if position 1 holds another type.
            Object item = super.instantiateItem(container, position);
            if (position == 1 && item instanceof CheckListFragment) {
                fragment = (CheckListFragment) item;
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
            // References are released after the base class destroy completes.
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
