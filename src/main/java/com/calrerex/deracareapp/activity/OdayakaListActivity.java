/*
 * Shows a one-page list screen: after a login check it sets the date and toolbar, then hosts a
 * single OdayakaListFragment in a ViewPager. The pager adapter keeps the `fragment` field pointing
 * at the fragment the pager holds. The date picker override and the return button reach the list
 * through that field: a date change asks it to fetch its list again, and the return button calls
 * its returnMenu before going back to the main menu. onDestroy drops the adapter and fragment
 * references.
 */
package com.calrerex.deracareapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.fragment.OdayakaListFragment;

/**
 * 一覧画面
 * 説明：BaseListActivityを継承した、Activityになります。
 */
public class OdayakaListActivity extends BaseListActivity implements OdayakaListFragment.Callbacks {
    /* -------------------変数宣言---------------------------*/

    /** ViewPager */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /** 表示用Fragment */
    private OdayakaListFragment fragment;


    /**
     * 画面生成
     * @param savedInstanceState データ
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup runs inside one try, so an exception at any step is only logged and the screen
        // is left built up to that step.
        try
        {
            super.onCreate(savedInstanceState);
            // 1.ログイン中かの判断
            // ログイン中でない場合、return
            if (judgeReturnLogin()) {
                // Returning before setContentView means no layout, pager or listeners exist for
                // this instance.
                return;
            }
            // 2.画面を表示する。
            setContentView(R.layout.activity_odayaka_list);
            // 3.日付を設定する。
            dateSetting();
            // 4.ツールバーのタイトルを設定する。
            setToolbarTitle();
            // 5.Toolbarをセットする。
            setSupportActionBar(toolbar);
            // 6.ViewPagerとFragmentPagerAdapterを設定する。
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            // mViewPager is not declared in this class, so it is the inherited field;
            // settingViewPager gets the same pager object.
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            settingViewPager(mViewPager);

            ((FrameLayout)this.findViewById(R.id.dayButtonLayout)).setVisibility(View.INVISIBLE);

            // If the pager has not created the fragment yet, `fragment` is null and returnMenu
            // throws NullPointerException; the catch logs it and still calls returnMainMenu, so
            // the button leads back to the menu either way.
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        fragment.returnMenu();
                        // メニュー画面に戻る
                        returnMainMenu();
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                        returnMainMenu();
                    }
                }
            });
        }
        catch(Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ViewPager・FragmentPagerAdapter設定
     */
    // アダプター
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Fragmentが取得された際の処理。
         * @param position 位置
         * @return Fragment
         */
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for the position, so
            // the field is also set in instantiateItem below.
            fragment = new OdayakaListFragment();

            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager already holds a fragment for this page, for example after
            // the activity is recreated, super returns that fragment without calling getItem; the
            // cast keeps `fragment` pointing at the fragment actually shown.
            Object item = super.instantiateItem(container, position);
            fragment = (OdayakaListFragment) item;
            return item;
        }

        /**
         * 種類の数
         * @return 種類
         */
        @Override
        public int getCount() {
            //一覧表の種類は1つのみ
            return 1;
        }
    }

    /**
     * ViewPagerのページ変更処理
     *
     * OdayakaListActivityでは、この処理はない。
     */
    @Override
    public void onAnimation(View view) {

    }

    /**
     * 日付変更処理の共通部分。
     * @param year 年
     * @param month 月
     * @param date 日
     */
    @Override
    protected void changeDatePicker(int year, int month, int date)
    {
        // super applies the date first; if `fragment` is still null the reload call throws and is
        // only logged, so the new date is kept but the list is not fetched again.
        try
        {
            // 日付変更処理の共通部分。
            super.changeDatePicker(year, month, date);
            // リストを再取得する。
            fragment.commGetListData();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Empty: this screen does nothing when the base asks for the button type.
     */
    @Override
    void selectButtonType() {

    }

    /**
     * Empty callback from OdayakaListFragment.Callbacks; nothing here reacts when the list
     * finishes updating.
     */
    @Override
    public void finishListUpdate() {
    }

    /**
     * アクティビティの終了
     * 1.ViewPagerのアダプターを破棄する。
     * 2.Fragmentを破棄する。
     */
    @Override
    public void onDestroy(){
        try
        {
            // After this the fields are null, so a later date change only logs an error and the
            // return button falls into its NullPointerException branch.
            super.onDestroy();
            // 1.ViewPagerのアダプターを破棄する。
            if(mSectionsPagerAdapter != null)
            {
                mSectionsPagerAdapter = null;
            }

            // 2.Fragmentを破棄する。
            if(fragment != null)
            {
                fragment = null;
            }

            LogUtil.d(LogUtil.getTag(), "Activity破棄");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
