/*
 * Gives list-style screens shared toolbar and pager setup. After setting its layout, a subclass
 * calls setToolbarTitle, which binds the toolbar widgets and shows the launching intent's "name"
 * extra as the title. It calls settingViewPager once its pager has an adapter. onDestroy runs the
 * superclass teardown first, then drops these view references. Subclasses must supply
 * selectButtonType and onAnimation.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;

/**
 * 入力一覧＆履歴一覧の親クラス
 */
abstract class BaseListActivity extends BaseActivity {

    Toolbar toolbar;
    ImageButton returnButton;
    ImageButton animeButton;
    Button cancelButton;
    /**
     * Not assigned in this class, because settingViewPager takes its pager as a parameter, so only
     * a subclass can fill this field before onDestroy clears it.
     */
    protected CustomViewPager mViewPager;
    String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onCreate(savedInstanceState);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            // The exception is only logged here, so a failed creation leaves the activity running,
            // while onDestroy and setToolbarTitle rethrow theirs.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 破棄処理
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();

            if (toolbar != null) {
                toolbar = null;
            }
            if (returnButton != null) {
                // The drawable is cleared before the reference is dropped, so the button no longer
                // holds its image.
                returnButton.setImageDrawable(null);
                returnButton = null;
            }
            if (cancelButton != null) {
                cancelButton = null;
            }
            if (mViewPager != null) {
                mViewPager = null;
            }
            if (animeButton != null) {
                animeButton.setImageDrawable(null);
                animeButton = null;
            }

            LogUtil.d(LogUtil.getTag(), "Activity破棄");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * ツールバーの初期定義
     */
    protected void setToolbarTitle() {
        try {
            // Must run after the subclass's setContentView, or these lookups return null and the
            // setText call below throws, which is logged and rethrown.
            toolbar = findViewById(R.id.toolbar);
            returnButton = findViewById(R.id.return_button);
            cancelButton = findViewById(R.id.cancelButton);
            animeButton = findViewById(R.id.check_anime_button);
            Intent intent = getIntent();
            // Null when the launching intent has no "name" extra, and that null is passed straight
            // to the title.
            titleName = intent.getStringExtra("name");
            TextView title = findViewById(R.id.toolbar_title);
            title.setText(titleName);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    abstract void selectButtonType();

    protected void settingViewPager(CustomViewPager mViewPager) {
        try {
            // アニメーションなしで2ページ目を表示
            mViewPager.setCurrentItem(1, false);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    public abstract void onAnimation(View view);
}
