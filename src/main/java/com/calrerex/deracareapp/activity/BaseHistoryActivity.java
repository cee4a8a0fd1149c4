/*
 * Adds the header and toolbar handling used by history screens on top of BaseActivity.
 * getIntentValue reads three string extras and shows the first two in nameText and roomNumText.
 * setToolbarTitle binds the toolbar and shows the "name" extra as its title. settingViewPager puts
 * the pager on its first page, and onDestroy drops the held view and intent references.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;

public class BaseHistoryActivity extends BaseActivity {
    //インテント
    Intent intent;
    //ヘッダーの変数
    String targetName;
    String targetRoomId;
    String targetUserId;

    //ツールバー
    Toolbar toolbar;

    ImageButton returnButton;

    //呼び出し元
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onCreate(savedInstanceState);
            LogUtil.d(LogUtil.getTag(), "end");

        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(toolbar != null) {
            toolbar = null;
        }
        if(returnButton != null) {
            // The image is cleared before the button reference is dropped.
            returnButton.setImageDrawable(null);
            returnButton = null;
        }
        if(intent != null){
            intent = null;
        }
    }
    //ヘッダーのIntentを値を取得する
    protected void getIntentValue(){
        try {
            // Missing extras come back as null; targetUserId is only stored here and is not
            // displayed.
            intent = getIntent();
            targetName = intent.getStringExtra("利用者名");
            targetRoomId = intent.getStringExtra("部屋番号");
            targetUserId = intent.getStringExtra("利用者ID");
            ((TextView) findViewById(R.id.nameText)).setText(targetName);
            ((TextView) findViewById(R.id.roomNumText)).setText(targetRoomId);
        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }
    protected void setToolbarTitle(){
        try {
            toolbar = findViewById(R.id.toolbar);
            returnButton = findViewById(R.id.return_button);
            // The toolbar found here becomes the support action bar before the title text is set.
            setSupportActionBar(toolbar);
            String name = getIntent().getStringExtra("name");
            TextView titleText = findViewById(R.id.toolbar_title);
            titleText.setText(name);
        }catch (Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
            // Rethrown after logging, so the calling activity also sees the failure.
            throw ex;
        }
    }

    //スワイプに関する設定
    protected void settingViewPager(CustomViewPager customViewPager) {
        try{
            // Jumps to page 0 without animation, matching the pastChangeDayNum of 0 set by
            // dateSetting.
            customViewPager.setCurrentItem(0, false);
            customViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                }
            });
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
