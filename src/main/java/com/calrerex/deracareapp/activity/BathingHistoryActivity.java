/*
 * Shows one user's bathing history inside a one-page pager. onCreate returns early when
 * judgeReturnLogin says so. Otherwise it sets the layout, reads the user name, room number, user
 * ID and list position from the launching intent, fills the header and wires the toolbar back
 * button to returnMainMenu. The adapter builds a BathingHistoryFragment from those same four
 * values, so they must be read before the pager receives it. onDestroy drops the adapter, fragment
 * and pager references after the superclass teardown.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.fragment.BathingHistoryFragment;

/**
 * 入浴履歴一覧画面
 */

public class BathingHistoryActivity extends BaseHistoryActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    private BathingHistoryFragment fragment;
    private String targetName;
    private String targetRoomId;
    private int listPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onCreate(savedInstanceState);
            // Returning here skips setContentView, so none of the view lookups below run in that
            // case.
            if (judgeReturnLogin()) return;

            setContentView(R.layout.activity_common_history);

            getDate();
            setToolbarTitle();

            Intent intent = getIntent();
            targetName = intent.getStringExtra("利用者名");
            targetRoomId = intent.getStringExtra("部屋番号");
            // Not declared in this class but inherited, and the adapter reads it for the fragment
            // arguments.
            targetUserId = intent.getStringExtra("利用者ID");
            // -1 when the intent carries no "position" extra, and that value is passed unchanged
            // to the fragment.
            listPosition = intent.getIntExtra("position", -1);

            TextView text = findViewById(R.id.nameText);
            text.setText(targetName);
            text = findViewById(R.id.roomNumText);
            text.setText(targetRoomId);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // ToolBarの戻るボタン
            ImageButton returnButton = findViewById(R.id.return_button);
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // メインメニューに戻る処理
                    try {
                        returnMainMenu();
                    } catch (NullPointerException e) {
                        LogUtil.d("toolbar() ", "----->>" + e);
                    }
                }
            });

            // Create the adapter that will return the fragment of the page.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Called after setAdapter, because selecting a page needs the adapter in place.
            settingViewPager(mViewPager);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * SectionsPagerAdapter
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Bundle bundle = new Bundle();
            // The keys match the intent extras read in onCreate, so the fragment receives the same
            // four values under the same names.
            bundle.putString("利用者名", targetName);
            bundle.putString("部屋番号", targetRoomId);
            bundle.putString("利用者ID", targetUserId);
            bundle.putInt("position", listPosition);
            // Each call overwrites the field, so it holds the most recently created page.
            fragment = new BathingHistoryFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {

            // Show 1 total pages.
            return 1;
        }
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first, and this class's own references are dropped
        // afterwards.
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
}
