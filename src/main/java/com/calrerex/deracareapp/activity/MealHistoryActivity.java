package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.fragment.MealHistoryFragment;

/**
 * 食事・水分履歴画面。朝食・昼食・夕食の一覧(MealListFragment)と水分の一覧(WaterListFragment)の
 * どちらからも起動され、呼び出し元の種類は"画面種別"で受け取る。
 */
public class MealHistoryActivity extends BaseHistoryActivity {
    /** ViewPagerを制御するアダプタ */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /** 表示するViewPager */
    private CustomViewPager mViewPager;
    /** 一覧画面で選択されたリスト番号(文字列のまま渡す) */
    private String listNumber;
    /** 呼び出し元の画面種別("朝食"・"昼食"・"夕食"・"水分") */
    private String listType;
    /** ViewPagerに設定するフラグメントのインスタンス */
    private MealHistoryFragment fragment;

    /**
     * 画面生成時の処理
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // On true the method returns before the layout and pager are created, so mViewPager
            // and the adapter stay null.
            if (/*バックグラウンド復帰時に使う*/ judgeReturnLogin()) {
                return;
            }

            setContentView(R.layout.activity_common_history);

            // Date and intent values are read before the adapter exists, because getItem puts
            // them into the fragment arguments.
            getDate();

            setToolbarTitle();

            getIntentValue();

            // Both list fragments send the row index as a String under "リスト番号" and their
            // kind under "画面種別". MealHistoryFragment uses the kind to decide which list row a
            // change or delete must update.
            Intent intent = getIntent();
            // Either value is null when the caller did not send it, and it reaches the fragment
            // unchanged.
            listNumber = intent.getStringExtra("リスト番号");
            listType = intent.getStringExtra("画面種別");

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        //初期画面に戻る
                        returnMainMenu();
                    } catch (NullPointerException npe) {
                        LogUtil.e(LogUtil.getTag(), npe.toString());
                    }
                }
            });

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            settingViewPager(mViewPager);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }


    @Override
    public void onDestroy() {
        // These fields are already null when onCreate returned early for the login check. Clearing
        // them keeps the destroyed activity from holding the adapter, fragment and pager.
        super.onDestroy();
        if (mSectionsPagerAdapter != null) {
            mSectionsPagerAdapter = null;
        }
        if (fragment != null) {
            fragment = null;
        }
        if (mViewPager != null) {
            mViewPager = null;
        }
        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the arguments here because the pager calls getItem only when it needs the page,
         * by which time onCreate has read the target user, the list number and the kind.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("利用者名", targetName);
            bundle.putString("部屋番号", targetRoomId);
            bundle.putString("利用者ID", targetUserId);
            bundle.putString("リスト番号", listNumber);
            bundle.putString("画面種別", listType);
            // The field keeps the last instance built here. FragmentPagerAdapter keeps created
            // pages in the FragmentManager, so getItem runs only for a page it does not hold yet.
            fragment = new MealHistoryFragment();
            fragment.setArguments(bundle);
            return  fragment;
        }

        @Override
        public int getCount() {
            // A single page, so the pager only ever shows one MealHistoryFragment.
            return 1;
        }
    }
}
