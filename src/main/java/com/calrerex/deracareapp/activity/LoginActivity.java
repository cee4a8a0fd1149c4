/*
 * Shows the login form, posts the typed login name and password as JSON to the login path under
 * the stored connection URL, and waits for the result. AsyncTaskHttpRequest runs the request and
 * reports back through callbackSetApiReturnType, with this activity as its callbacks. On success
 * the menu settings from LocalInfoData are saved to preferences before MenuActivity starts. On any
 * other result an error dialog is shown and the screen stays open.
 */
package com.calrerex.deracareapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.ErrorMessage;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import org.json.JSONObject;

import java.util.Map;

/**
 * The start screen: login name and password are sent to the server set in the settings, and a
 * successful login opens the menu. The settings button opens SettingActivity outside the menu,
 * where the connection URL is set.
 */
public class LoginActivity extends BaseActivity implements AsyncTaskHttpRequest.Callbacks {
    private EditText loginNameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only logged, so a failing layout or view lookup leaves the
        // screen without working buttons and gives the user no message.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            loginNameEdit = (EditText) findViewById(R.id.loginName);
            passwordEdit = (EditText) findViewById(R.id.password);

            //ログインボタン
            Button loginButton = (Button) findViewById(R.id.loginButton);
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commLogin();
                }
            });
            //設定ボタン
            Button settingButton = (Button) findViewById(R.id.settingButton);
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
                    intent.putExtra("name", "設定");
                    intent.putExtra("isMenu", false);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ログイン通信
     */
    private void commLogin() {
        try {
            // 接続先URL取得
            SharedPreferences connectionSharedPref = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            // With no URL saved yet, the default is an empty string, so the request goes to the
            // bare login path alone.
            String commUrl = connectionSharedPref.getString("ConnectionUrl", "");

            JSONObject request = new JSONObject();
            request.put("loginName", loginNameEdit.getText().toString());
            request.put("password", passwordEdit.getText().toString());

            // 通信パラメータの設定
            String[] urlParams = new String[CommunicateDefine.InfoIndex.values().length];
            urlParams[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            urlParams[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            urlParams[CommunicateDefine.InfoIndex.URL.ordinal()] = commUrl + CommunicateDefine.LoginURL;
            urlParams[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = request.toString();

            // This activity is passed both as the context and as the callbacks, so the result
            // arrives in callbackSetApiReturnType.
            AsyncTaskHttpRequest contExService = new AsyncTaskHttpRequest(this, urlParams, this);
            contExService.execute();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ログインで受け取ったメニューの表示と並び順を、MenuActivityが読む「MENU_ITEMS」に保存する。
     * 設定(transId 14)は常に表示する。
     */
    private void writeMenuPreferences() {
        LocalInfoData info = LocalInfoData.getInstance();
        // The display, keys and order arrays are matched by index. For example, i = 1 stores
        // displayVital and viewNumber1 = order[1]. A null display flag or an order array shorter
        // than 16 throws before commit, and nothing is written.
        Boolean[] display = { info.getDisplayCheck(), info.getDisplayVital(), info.getDisplayBathing(),
                info.getDisplayExcretion(), info.getDisplayBreakfast(), info.getDisplayLunch(),
                info.getDisplayDinner(), info.getDisplayWater(), info.getDisplayBodyWeight(),
                info.getDisplayRecreation(), info.getDisplayGrooming(), info.getDisplayCleaning(),
                info.getDisplayComment(), info.getDisplaySummary(), true, info.getDisplayOdayaka() };
        String[] keys = { "displayCheck", "displayVital", "displayBathing", "displayExcretion",
                "displayBreakfast", "displayLunch", "displayDinner", "displayWater", "displayBodyWeight",
                "displayRecreation", "displayGrooming", "displayCleaning", "displayComment",
                "displaySummary", "displaySetting", "displayOdayaka" };
        Integer[] order = info.getOrderMenuIcon();
        SharedPreferences.Editor editor = getSharedPreferences("MENU_ITEMS", Context.MODE_PRIVATE).edit();
        // The loop length comes from keys, so adding a menu entry needs a matching display entry
        // and an order entry at the same index.
        for (int i = 0; i < keys.length; i++) {
            editor.putBoolean(keys[i], display[i]);
            editor.putInt("viewNumber" + i, order[i]);
        }
        // commit writes synchronously, so the values are stored before the menu activity is
        // started and reads them.
        editor.commit();
    }

    /**
     * Nothing happens when the request finishes; all handling is in callbackSetApiReturnType.
     */
    @Override
    public void callbackFinish() {
    }

    /**
     * ログイン結果
     * @param apiReturnType 通信結果
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // Only SUCCEED leads to the menu. Every other result goes to the error dialog.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                writeMenuPreferences();
                // メニュー画面へ遷移（ログアウトでこの画面に戻る）
                startActivity(new Intent(getApplicationContext(), MenuActivity.class));
            } else {
                // The map supplies the dialog text under the keys title and message.
                Map<String, String> errorMessage = ErrorMessage.getErrorMessage(apiReturnType.result, this);
                AlertDialogUtil.displayAlertDialog(this, errorMessage.get("title"), errorMessage.get("message"));
            }
        } catch (Exception e) {
            // An exception while saving the menu settings lands here, so the menu screen is not
            // opened and only a log entry shows the failure.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
