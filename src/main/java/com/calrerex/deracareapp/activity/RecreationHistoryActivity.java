/*
 * Shows one user's recreation history on a single-page ViewPager hosting
 * RecreationHistoryFragment. onCreate checks login and reads the user's name, room, id and edit
 * position from Intent extras into fields, then shows name and room in the header. The adapter's
 * getItem copies those fields into the fragment's arguments under the same keys, so the fields
 * must be set before the adapter is attached. The return button goes to the main menu, and
 * onDestroy drops the adapter, fragment and pager references.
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
import com.calrerex.deracareapp.fragment.RecreationHistoryFragment;

public class RecreationHistoryActivity extends BaseHistoryActivity {

    /*-------------------変数宣言---------------------------*/

    /* 利用者 編集位置 */
    private int editPosition;

    /** ViewPager */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /** 表示用Fragment */
    private RecreationHistoryFragment fragment;

    /** アニメーションするViewPager */
    private CustomViewPager mViewPager;


    /**
     * 画面生成
     * @param savedInstanceState データ
     *
     * 1.ログイン中かの判断をする。
     * 2.画面を表示する。
     * 3.日付を取得する。
     * 4.ツールバーのタイトルを設定する。
     * 5.Extraデータを取得し、各Viewにデータをセットする
     * 6.Toolbarをセットする。
     * 7.戻るボタンの設定をする。
     * 8.ViewPagerとFragmentPagerAdapterを設定する。
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            // 1.ログイン中かの判断
            // ログイン中でない場合、return
            if (judgeReturnLogin()) {
                // Returning before setContentView leaves this instance without layout, pager or
                // listeners.
                return;
            }
            // 2.画面を表示する。
            setContentView(R.layout.activity_common_history);

            // 3.日付を取得する。
            getDate();

            // 4.ツールバーのタイトルを設定する。
            setToolbarTitle();

            // 5.Extraデータを取得し、各Viewにデータをセットする
            Intent intent = getIntent();
            // targetName, targetRoomId and targetUserId are inherited from BaseHistoryActivity;
            // getItem reads them when the pager builds its page, which happens only after
            // setAdapter below.
            this.targetName = intent.getStringExtra("利用者名");
            this.targetRoomId = intent.getStringExtra("部屋番号");
            // A missing editPosition extra defaults to 0 and is passed on to the fragment
            // unchanged.
            this.editPosition = intent.getIntExtra("editPosition", 0);
            this.targetUserId = intent.getStringExtra("利用者ID");

            ((TextView) this.findViewById(R.id.nameText)).setText(this.targetName);
            ((TextView) this.findViewById(R.id.roomNumText)).setText(this.targetRoomId);

            // 6.Toolbarをセットする。
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // This Toolbar is found in the layout here, not taken from a base-class field.
            setSupportActionBar(toolbar);

            // 7.戻るボタンの設定する。
            ImageButton ret_button    = (ImageButton)this.findViewById(R.id.return_button);

            //リスナー処理
            ret_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a NullPointerException is caught here; any other exception from
                    // returnMainMenu is not handled in this listener.
                    try
                    {
                        returnMainMenu();
                    }
                    catch(NullPointerException e)
                    {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }

                }
            });

            // 8.ViewPagerとFragmentPagerAdapterを設定する。
            // アダプター
            this.mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            // ViewPager
            this.mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            // This class declares its own mViewPager field, and settingViewPager receives it as an
            // argument.
            this.mViewPager.setAdapter(this.mSectionsPagerAdapter);
            // アニメーションの処理が加わったViewPagerの設定をする。
            settingViewPager(this.mViewPager);

            LogUtil.d(LogUtil.getTag(),"end");
        }
        catch (Exception e)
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
            // The arguments use the same keys as the Intent extras read in onCreate.
            Bundle args = new Bundle();
            args.putString("利用者名", targetName);
            args.putString("部屋番号", targetRoomId);
            args.putInt("editPosition", editPosition);
            args.putString("利用者ID", targetUserId);

            // Each call creates a new fragment and overwrites the field; getCount allows only
            // position 0.
            fragment = new RecreationHistoryFragment();
            fragment.setArguments(args);

            return fragment;
        }

        /**
         * 種類の数
         * @return 種類
         */
        @Override
        public int getCount() {
            // One page only.
            return 1;
        }
    }

    @Override
    public void onDestroy(){
        // Only the references are dropped after super.onDestroy; the fragment's lifecycle stays
        // with the FragmentManager.
        super.onDestroy();

        // ViewPagerのアダプターを破棄する。
        if(this.mSectionsPagerAdapter != null)
        {
            this.mSectionsPagerAdapter = null;
        }
        // Fragmentを破棄する。
        if(this.fragment != null)
        {
            this.fragment = null;
        }
        // ViewPagerを破棄する。
        if(this.mViewPager != null)
        {
            this.mViewPager = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }
}
