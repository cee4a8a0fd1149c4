/*
 * Builds the title and message text for an error dialog from a server call result, and returns
 * them in a map under the keys "title" and "message". If no network is active, that check wins
 * over the result and gives the Wi-Fi-off text. Otherwise the Result value picks one of five text
 * pairs. Any other result leaves both values as empty strings.
 */
package com.calrerex.deracareapp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessage {
    public static  Map<String, String> getErrorMessage(CommunicateDefine.Result stats, Activity activity) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            // 現在のネット環境を取得
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is connected, and that null is the
            // only test for the Wi-Fi-off case below.
            NetworkInfo info = manager.getActiveNetworkInfo();

            //タイトルとメッセージのBlank設定
            String title = "";
            String message = "";

            // Wifiの設定がOFFになっている場合
            if (info == null) {
                //Wifi設定
                title = "通信エラー";
                message = "端末のWiFi設定がOFFになっています。";
            } else {
                // A null stats throws here; the catch below logs it and the method returns an
                // empty map.
                switch (stats) {
                    case CONNECT_ERROR:
                        //通信エラーの場合
                        title = "通信エラー";
                        message = "通信エラーです。しばらく時間をあけて再度お試しください。";
                        break;
                    case SERVER_ERROR:
                        //サーバーエラーの場合
                        title = "サーバーエラー";
                        message = "DBで異常が発生しました。DB管理者に確認してください。";
                        break;
                    case LOGIN_ERROR:
                        //ログインエラーの場合
                        title = "ログインエラー";
                        message = "認証に失敗しました。ログイン名またはパスワードを確認してください。";
                        break;
                    case RECORD_ERROR:
                        //DBエラーの場合
                        title = "DBエラー";
                        message = "該当する情報がありません。DBから最新の情報を取得してください。";
                        break;
                    case SESSION_ERROR:
                        //接続エラーの場合
                        title = "接続エラー";
                        message = "接続が切れました。直前の操作が保持されているか確認してください。";
                        break;
                    // Results not listed above keep both strings empty, so the caller gets blank
                    // title and message text.
                    default:
                        break;
                }
            }

            // Both keys are written together once the lookup succeeds, so a map without them means
            // an exception was caught.
            map.put("title", title);
            map.put("message", message);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return map;
    }
}
