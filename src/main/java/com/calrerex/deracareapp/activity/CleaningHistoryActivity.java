/*
 * Shows the cleaning history of one user on a single-page ViewPager. The name, room id, user id
 * and list position come from the starting Intent's extras, and the name and room id are also
 * shown in the header. The SectionsPagerAdapter copies those fields into the arguments of a new
 * CleaningHistoryFragment, so they must be read before the pager asks for its page. The return
 * button only leads back to the main menu.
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
import com.calrerex.deracareapp.fragment.CleaningHistoryFragment;

public class CleaningHistoryActivity extends BaseHistoryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);

            // When judgeReturnLogin returns true, the layout and pager are not set up at all.
            if(judgeReturnLogin()){
            }else {
                setContentView(R.layout.activity_common_history);

                //日付の初期化
                getDate();

                //タイトル、ツールバーの設定
                setToolbarTitle();

                Intent intent = getIntent();
                // These extra keys must match the ones the caller uses and the keys getItem writes
                // into the fragment arguments.
                targetName = intent.getStringExtra("利用者名");
                targetRoomId = intent.getStringExtra("部屋番号");
                // targetUserId is not declared in this class, so it is a field inherited from
                // BaseHistoryActivity.
                targetUserId = intent.getStringExtra("利用者ID");
                // This is -1 when the Intent carries no position extra.
                listPosition = intent.getIntExtra("position", -1);

                TextView name = (TextView) findViewById(R.id.nameText);
                name.setText(targetName);

                TextView roomNum = (TextView) findViewById(R.id.roomNumText);
                roomNum.setText(targetRoomId);

                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);

                ImageButton returnButton = (ImageButton) findViewById(R.id.return_button);
                returnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A NullPointerException from returnMainMenu is only logged, and the
                            // screen stays open.
                            returnMainMenu();
                        }catch (NullPointerException e){
                            LogUtil.e(LogUtil.getTag(), e.toString());
                        }
                    }
                });

                // The adapter is created after the extras are read, because getItem copies the
                // fields into the fragment's arguments.
                mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

                // レイアウトにあるViewPagerを取得
                mViewPager = (CustomViewPager) findViewById(R.id.viewPager);

                mViewPager.setAdapter(mSectionsPagerAdapter);

                settingViewPager(mViewPager);
            }
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private String targetName;
    private String targetRoomId;

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    private CleaningHistoryFragment fragment;
    private int listPosition;

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds fresh arguments from the current fields. With getCount returning 1,
            // only position 0 is ever requested.
            Bundle args = new Bundle();
            args.putString("利用者名", targetName);
            args.putString("部屋番号", targetRoomId);
            args.putString("利用者ID", targetUserId);
            args.putInt("position", listPosition);

            fragment = new CleaningHistoryFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            // All three references are dropped after the base class destroy has run.
            if(mSectionsPagerAdapter != null){
                mSectionsPagerAdapter = null;
            }

            if(fragment != null){
                fragment = null;
            }

            if(mViewPager != null){
                mViewPager = null;
            }

            LogUtil.d(LogUtil.getTag(),"Activity破棄");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

}
