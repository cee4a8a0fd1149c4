/*
 * Hosts a one-page history screen for one person. onCreate checks login, sets the layout, runs the
 * inherited date, title and intent setup, then reads two more intent extras before attaching the
 * pager. The pager's single fragment gets the inherited name, room and user ID fields plus those
 * two extras through its argument Bundle.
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
import com.calrerex.deracareapp.fragment.VitalHistoryFragment;

public class VitalHistoryActivity extends BaseHistoryActivity {

    String targetBathFlag;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    VitalHistoryFragment fragment;
	int listPosition;
    int mPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When this returns true, onCreate stops before the layout and pager exist, so every
            // field below stays null.
            if (judgeReturnLogin()) {
                return;
            }
            setContentView(R.layout.activity_common_history);
            getDate();
            setToolbarTitle();
            getIntentValue();
            Intent intent = getIntent();
            targetBathFlag = intent.getStringExtra("入浴対象者");
			// -1 is the default when the caller sent no "position" extra; it is passed on to the
			// fragment unchanged.
			listPosition = intent.getIntExtra("position", -1); //操作があったリストの位置
            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only NullPointerException is caught here; anything else thrown by
                        // returnMainMenu reaches the click dispatcher.
                        returnMainMenu();
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            settingViewPager(mViewPager);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("利用者名", targetName);
            bundle.putString("部屋番号", targetRoomId);
            bundle.putString("入浴対象者", targetBathFlag);
            bundle.putString("利用者ID", targetUserId);
			bundle.putInt("position", listPosition);
            fragment = new VitalHistoryFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            // A single page, so no swiping between pages happens on this screen.
            return 1;
        }


    }

    @Override
	public void onDestroy() {
		super.onDestroy();

		if(mSectionsPagerAdapter != null) {
			mSectionsPagerAdapter = null;
		}

		if(fragment != null) {
			fragment = null;
		}

		if(mViewPager != null) {
			mViewPager = null;
		}

		LogUtil.d(LogUtil.getTag(), "Activity破棄");
	}
}
