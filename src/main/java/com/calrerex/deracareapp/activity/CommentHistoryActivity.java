/*
 * Shows a comment history for one target user inside a single-page pager that hosts
 * CommentHistoryFragment. onCreate first reads the date, title and intent values, and then
 * attaches the adapter, which hands those values to the fragment as arguments. onDestroy clears
 * the static ImageCache and drops the references the activity holds.
 */
package com.calrerex.deracareapp.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.ImageCache;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.fragment.CommentHistoryFragment;

public class CommentHistoryActivity extends BaseHistoryActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    private CommentHistoryFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (judgeReturnLogin()) {
                return;
            }
            setContentView(R.layout.activity_common_history);
            // The values getItem reads, namely targetName, targetRoomId, targetUserId and intent,
            // have to be in place before the pager builds its page. For that reason this setup
            // runs ahead of attaching the adapter.
            getDate();
            setToolbarTitle();
            getIntentValue();

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        returnMainMenu();
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(),e.toString());
                    }
                }
            });

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);

            settingViewPager(mViewPager);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // Empties the static image cache after the base teardown, so images loaded for this
            // history are not kept in it afterwards.
            ImageCache.clearCache();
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
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Packs the target's name, room and user ID together with the "リスト番号" and "画面種別"
            // extras from the launching intent. A new fragment is created on each call.
            Bundle bundle = new Bundle();
            bundle.putString("利用者名", targetName);
            bundle.putString("部屋番号", targetRoomId);
            bundle.putString("利用者ID", targetUserId);
            bundle.putString("リスト番号", intent.getStringExtra("リスト番号"));
            bundle.putString("画面種別", intent.getStringExtra("画面種別"));
            fragment = new CommentHistoryFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // Only one page exists, so there is nothing to swipe between.
            return 1;
        }
    }
}
