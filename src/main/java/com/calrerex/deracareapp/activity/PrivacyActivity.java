/*
 * Shows the privacy policy web page in a WebView. The login check runs only when the "isMenu"
 * extra is true, so the page can open without a login when that extra is absent. The return button
 * and the back key both go to the main menu. setWebView loads a fixed address and turns on
 * JavaScript, viewport fitting and zoom.
 */
package com.calrerex.deracareapp.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;

public class PrivacyActivity extends BaseListActivity{
    /*-------------------変数宣言---------------------------*/

    /** メニュー画面からの遷移か */
    private boolean isMenu;

    /**
     * 画面生成
     * 1.isMenuの取得
     * 2.trueの場合は、ログイン判断する。
     * 3.画面を表示する。
     * 4.Toolbar設定
     * 5.WebView設定
     * @param savedInstanceState データ
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try
        {
            LogUtil.d(LogUtil.getTag(),"start");
            // getBooleanExtra defaults to false, so a launch without the extra skips the login
            // check below.
            super.onCreate(savedInstanceState);
            // 1.isMenuの取得
            this.isMenu = getIntent().getBooleanExtra("isMenu", false);
            // 2.trueの場合は、ログイン判断する。
            if(this.isMenu)
            {
                // ログイン中でない場合、return
                if(judgeReturnLogin())
                {
                    return;
                }
            }
            // 3.画面を表示する。
            setContentView(R.layout.activity_privacy);
            // 4.Toolbar設定
            setToolbarTitle();
            // toolbar and returnButton are not declared here, so they come from BaseListActivity;
            // setToolbarTitle runs after setContentView.
            setSupportActionBar(toolbar);

            // 5.WebView設定
            setWebView();

            returnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        returnMainMenu();
                    }
                    catch(NullPointerException e)
                    {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });

            LogUtil.d(LogUtil.getTag(),"end");
        }
        catch (Exception e)
        {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Replaces the default back action, which would only finish this activity, with a move to the
     * main menu.
     */
    @Override
    public void onBackPressed() {
        returnMainMenu();
    }

    /**
     * Empty overrides: this screen has no button type or page animation.
     */
    void selectButtonType() {
    }

    @Override
    public void onAnimation(View view) {

    }

    private void setWebView(){
        WebView webView = (WebView)this.findViewById(R.id.webView);

        // Setting a plain WebViewClient keeps link loads inside this WebView instead of passing
        // them to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("http://www.policy-host.example/privacy/");

        // スクロールバーの挙動を設定
        webView.setVerticalScrollbarOverlay(true);

        // WebViewの設定
        WebSettings setting = webView.getSettings();

        // Javascriptを有効にする。
        setting.setJavaScriptEnabled(true);
        // viewportの指定を有効にする
        setting.setUseWideViewPort(true);
        // 画面幅に合わせて縮小表示する
        setting.setLoadWithOverviewMode(true);

        // ズーム機能を有効にする
        setting.setBuiltInZoomControls(true);
    }

}
