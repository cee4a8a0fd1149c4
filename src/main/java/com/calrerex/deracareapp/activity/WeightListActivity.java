/*
 * Shows a weight list in a three-page pager whose middle page holds a WeightListFragment and whose
 * outer pages are blanks that act as swipe targets. Selecting an outer page shifts a running day
 * offset by one and passes it to swipeChangeDate; once the pager goes idle there, the fragment is
 * asked to reload its list. The fragment's finishListUpdate callback then snaps the pager back to
 * the middle page without animation, so the user can keep swiping either way. The fragment
 * reference is shared by the buttons, the pager listener and the date picker, and most of those
 * uses catch a NullPointerException in case it is not set yet.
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
import com.calrerex.deracareapp.fragment.WeightListFragment;

/**
 * Implements WeightListFragment.Callbacks so the fragment can report a finished list update back
 * to the pager.
 */
public class WeightListActivity extends BaseListActivity implements WeightListFragment.Callbacks {

    //プライベート変数の宣言
    private SectionsPagerAdapter mSectionsPagerAdapter;     //ViewPagerについてのアダプター
    /**
     * Assigned by the adapter when page 1 is created or restored; it is null before that and after
     * onDestroy, which is why most callers catch NullPointerException.
     */
    private WeightListFragment fragment; //WeightListFragmentのオブジェクトを使う

    //現在いるページ数を保持
    private int mPage = 1;
    /**
     * Only ever assigned while mPage is neither 0 nor 2.
     */
    private int pastPage = 1;
    //日付を加算する日数を保持
    private int changeDayNum = 0;
    //posiionが変化したときにswipeChangeDate()を実行してよいか判断するフラグ
    private boolean isChangeDayNum = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When judgeReturnLogin reports true, the method stops here and no layout, adapter or
            // listener is set up.
            if (judgeReturnLogin()) return;

            setContentView(R.layout.activity_common_list);
            dateSetting();
            setToolbarTitle();
            setSupportActionBar(toolbar);

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager); //変数を初期化
            mViewPager.setAdapter(mSectionsPagerAdapter);

            //ViewPagerのページが変更された時の処理をするリスナーを設定
            mViewPager.setOnPageChangeListener(onPageChangeListener);

            settingViewPager(mViewPager);

            //戻るボタンの設定
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If fragment is still null, the catch calls returnMainMenu on its own, so
                        // the button leaves the screen either way.
                        fragment.returnMenu();       //fragment内のViewを削除
                        returnMainMenu();
                    }catch(NullPointerException e){
                        LogUtil.e(LogUtil.getTag(), e.toString());
                        returnMainMenu();
                    }
                }
            });

            //キャンセルボタンの設定
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Cancel clears the fragment's views and replays the menu animation for
                        // the current page; with no fragment it goes to the main menu instead.
                        fragment.returnMenu();       //fragment内のViewを削除
                        fragment.startAnimation(mPage);     //メニュー画面に戻すアニメーション
                    }catch(NullPointerException e){
                        LogUtil.e(LogUtil.getTag(), e.toString());
                        returnMainMenu();
                    }
                }
            });

        }catch(Exception e){
            // A failure anywhere in setup is only logged, so the activity stays open with whatever
            // was configured before the exception.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onAnimation(View v) {
        //WeightListFragmentで実装
        try {
            // Passes the current page index to the fragment; a missing fragment is only logged.
            fragment.startAnimation(mPage);
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 　同時アニメーションのチェックボタンを同期する
     */
    @Override
    void selectButtonType(){
        try {
            if (fragment == null) return;
            ImageButton animeButton = (ImageButton) findViewById(R.id.check_anime_button);

            // Values other than 0, 1 and 2 leave the button image unchanged.
            int anime = fragment.getAnimeButtonType();    //ボタンの状態を取得し、切り替える
            switch (anime) {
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
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * onRestart()が呼び出された際に実行するメソッド。
     * 　常に同時アニメーションのチェックボタンを通常の状態に戻す必要がある
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // Unlike selectButtonType, this ignores the fragment's state and always shows the same
        // image as case 0.
        ImageButton animeButton = (ImageButton) findViewById(R.id.check_anime_button);
        animeButton.setImageResource(R.drawable.button_select);     //画像を通常の状態に戻す
    }

    /**
     * ListViewをリセットするメソッド。
     * 　非同期処理の前に呼び出し、日付やマークが変更されたことを確認する。
     */
    protected void resetAnime(){
        try {
            fragment.initList();
        }catch (NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * DatePickerの変更を行うメソッド
     * @param year
     * @param month
     * @param day
     */
    @Override
    protected void changeDatePicker(int year, int month, int day) {
        try {
            // The base class handles the new date first, then the list is reset and reloaded; any
            // exception, including one from a null fragment, is only logged.
            super.changeDatePicker(year, month, day);
            resetAnime();
            fragment.commGetListData();
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * WeightListFragmentでListViewの内容が変更された際に呼び出すメソッドを実装
     */
    @Override
    public void finishListUpdate() {
        // Jumping straight back fires onPageSelected(1), which changes no date, because the day
        // offset moves only on the outer pages.
        mViewPager.setCurrentItem(1, false); //アニメーションなし
    }

    /**
     * スワイプしたときの処理をするOnPageChangeListenerを実装
     */
    private ViewPager.SimpleOnPageChangeListener onPageChangeListener
            = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: with changeDayNum at 0, selecting page 0 sets it to -1 before calling
            // swipeChangeDate, and selecting page 2 sets it to 1.
            mPage = position;

            //スワイプされたらチェックボックスの変更
            selectButtonType();

            //空のフラグメント(position == 0 , 2)に切り替わったら日付をずらし、Fragmentが変わったことを要求
            if (position == 0) {
                // The list is reset before the offset changes, so the old rows are cleared before
                // the new date is applied.
                resetAnime();
                changeDayNum--;
                swipeChangeDate(changeDayNum);

                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                // Records that this swipe already moved the date, so the idle handling on the
                // middle page must not move it a second time.
                isChangeDayNum = false;         //swipeChangeDate()を実行しないためのフラグ
            } else if (position == 2) {
                resetAnime();
                changeDayNum++;
                swipeChangeDate(changeDayNum);

                LogUtil.d(LogUtil.getTag(), "changeDayNum = " + changeDayNum);
                isChangeDayNum = false;         //swipeChangeDate()を実行しないためのフラグ
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // SCROLL_STATE_SETTLING is not handled, so the button stays disabled from the start of
            // a drag until the pager goes idle.
            switch (state) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    //ViewPagerが動いていたら各ボタンを無効にする
                    animeButton.setEnabled(false);
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    LogUtil.d(LogUtil.getTag(), "ページが落ち着きました");
                    animeButton.setEnabled(true);
                    //わかりやすく条件の分岐をするための処理
                    if (mPage == 0) {
                        //推移画面のリストをリロードする機能のメソッドを呼び出す
                        fragment.commGetListData();
                    } else if (mPage == 2) {
                        //推移画面のリストをリロードする機能のメソッドを呼び出す
                        fragment.commGetListData();

                    } else {
                        // After an outer page has shifted the date the flag is false here; it is
                        // consumed and set back to true so the next swipe counts again.
                        if (isChangeDayNum) {
                            // Otherwise the direction comes from comparing with pastPage: a higher
                            // page adds one to the offset and a lower page subtracts one.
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
                    break;
            }
        }
    };

    //**********ViewPagerの中身を変更するためのクラス**********//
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
            // Page 1 gets a fresh WeightListFragment and keeps a reference to it; pages 0 and 2,
            // and any other index, get a BlankFragment.
            switch (position){
                case 1:
                    fragment = new WeightListFragment();
                    return fragment;
                default:
                    return new BlankFragment();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the fragment manager already holds without
            // calling getItem, for example after the activity is recreated, so the reference is
            // refreshed here too.
            Object item = super.instantiateItem(container, position);
            if (position == 1 && item instanceof WeightListFragment) {
                fragment = (WeightListFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            // Blank, list, blank: the two outer pages only trigger day shifts in the page
            // listener.
            return 3;
        }
    }

    /**
     * アクティビティがクローズ(finish())された時のライフサイクルをオーバーライド
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dropping both references lets the adapter and the fragment be released along with the
        // activity.
        if(mSectionsPagerAdapter != null){
            mSectionsPagerAdapter = null;
        }

        if(fragment != null){
            fragment = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

}
