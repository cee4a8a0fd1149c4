/*
 * Shows the weight history of one resident on a one-page pager whose only page is a
 * WeightHistoryFragment. onCreate stops early when judgeReturnLogin returns true; otherwise it
 * lays out the screen, runs the base-class date, title and intent helpers, and reads the caller's
 * "position" extra. It then attaches SectionsPagerAdapter, which builds the fragment from the
 * base-class target fields and that position. The position must be read before setAdapter so that
 * the fragment's arguments carry it.
 */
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
import com.calrerex.deracareapp.fragment.WeightHistoryFragment;

public class WeightHistoryActivity extends BaseHistoryActivity {
    /**
     * The {@link FragmentPagerAdapter} that provides the fragment for the page.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link CustomViewPager} that will host the section contents.
     */
    private CustomViewPager mViewPager;

    private int mPage = 0;

    private WeightHistoryFragment fragment;

    /**
     * List index passed in by the caller, forwarded unchanged to the fragment; it is -1 when the
     * intent has no "position" extra.
     */
    private int listPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When this returns true, none of the views or the adapter are set up and the fields
            // stay null.
            if (judgeReturnLogin()) {
                return;
            }
            setContentView(R.layout.activity_common_history);

            getDate();
            setToolbarTitle();

            getIntentValue();

            Intent intent = getIntent();
            // Read before the adapter is attached, because getItem copies this value into the
            // fragment's arguments.
            listPosition = intent.getIntExtra("position", -1);

            returnButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        returnMainMenu();

                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });

            // Create the adapter that returns the history fragment.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());


            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            settingViewPager(mViewPager);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy() {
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

    /**
     * A {@link FragmentPagerAdapter} that returns the weight history fragment.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a new fragment on every call and keeps it in the fragment field, so that field
         * refers to the most recently built page.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Name, room and user ID come from base-class fields that are filled before the
            // adapter is attached.
            args.putString("利用者名", targetName);
            args.putString("部屋番号", targetRoomId);
            args.putString("利用者ID", targetUserId);
            args.putInt("position", listPosition);

            fragment = new WeightHistoryFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // A single page, so the pager asks only for position 0 and getItem ignores its
            // position argument.
            return 1;
        }

    }
}
