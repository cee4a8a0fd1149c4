/*
 * Runs one HTTP or HTTPS request for a comment screen off the UI thread, with a spinner that
 * cannot be cancelled shown while it runs. The constructor takes the process kind, method, URL and
 * request body out of an info array. doInBackground sends the request with a stored cookie and
 * leaves the response text and a result code in commReturnType. onPostExecute then copies that
 * result into apiReturnType, checks a RECEIVE reply's JSON "message", and for the comment history
 * screen builds or extends the data list before calling back. AsyncTask calls these three phases
 * in that order, and the fields carry the state between them.
 */
package com.calrerex.deracareapp.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.CommentHistoryData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * http通信{@link AsyncTask}。
 */
public class CommentAsyncTaskHttpRequest extends AsyncTask<Void, Void, Void> {

    // 戻り値インスタンス
    private CommunicateDefine.CommReturnType commReturnType = (new CommunicateDefine()).new CommReturnType();
    /**
     * Holds what callers receive: the result copied from commReturnType, possibly raised to
     * SERVER_ERROR or SESSION_ERROR by the reply's message, plus the parsed dataList.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();

    // プログレスダイアログ
    private ProgressDialog progressDialog;

    // 呼び出し元
    private Activity activity;

    // 通信プロセス
    private String process;
    // 通信メソッド
    private String method;
    // 通信先アドレス
    private String urlString;
    // リクエスト文字列
    private String request;

    /**
     * The list already on screen; the constructor replaces this empty list with its argument,
     * which may be null, and onPostExecute appends to it only when isFirst is false.
     */
    List<BaseData> dataList = new ArrayList<>();

    /**
     * True for the first load, which selects fromJson (a fresh list) instead of fromJsonAdd
     * (append to dataList).
     */
    private boolean isFirst;

    private String offsetNumber;

    /**
     * コンストラクタ。
     *
     * @param activity　呼び出し元Activityインスタンス
     * @param info      通信に使用するデータ
     * @param callbacks コールバック
     */
    public CommentAsyncTaskHttpRequest(Activity activity, String[] info, Callbacks callbacks, List<BaseData> dataList, String offsetNumber, boolean isFirst) {
        // info is read by the ordinals of InfoIndex, so its element order must match that enum; a
        // shorter array throws ArrayIndexOutOfBoundsException, which is logged and rethrown to the
        // caller.
        try {
            LogUtil.d(LogUtil.getTag(), "callback : " + callbacks);

            // フィールド変数の初期化
            this.activity = activity;
            this.process = info[CommunicateDefine.InfoIndex.PROCESS.ordinal()];
            this.method = info[CommunicateDefine.InfoIndex.METHOD.ordinal()];
            this.urlString = info[CommunicateDefine.InfoIndex.URL.ordinal()];
            this.request = info[CommunicateDefine.InfoIndex.REQUEST.ordinal()];
            LogUtil.d(LogUtil.getTag(), this.urlString);
            // Stored here but only invoked from onPostExecute, so every callback runs on the UI
            // thread.
            this.callbacks = callbacks;


            this.isFirst = isFirst;
            this.dataList = dataList;
            this.offsetNumber = offsetNumber;

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // 例外の再スロー
            throw e;
        }
    }

    /**
     * {@link AsyncTask#onPreExecute()}を実装(UIスレッド)<br>
     * プログレスダイアログの表示
     */
    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground; the dialog is built from the calling
        // activity, so that activity must still be alive when the task starts.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            LogUtil.d(LogUtil.getTag(), "act : " + activity);

            // インスタンス取得
            this.progressDialog = new ProgressDialog(this.activity);
            // プログレスダイアログの表示内容設定
            switch (this.process) {
                // 送信
                case "SEND":
                    this.progressDialog.setMessage("登録中");
                    break;
                // 受信
                case "RECEIVE":
                    this.progressDialog.setMessage("取得中");
                    break;
                // Any other process value gets a spinner with no message; onPostExecute later
                // throws for such a value and fires no callback.
                default:
                    break;
            }
            // プログレスダイアログの表示形式を指定
            this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // プログレスダイアログで戻るボタンを押してキャンセルできないようにする
            this.progressDialog.setCancelable(false);
            // プログレスダイアログの表示
            this.progressDialog.show();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // 例外の再スロー
            throw e;
        }
    }

    /**
     * {@link AsyncTask#doInBackground(Object[])}を実装<br>
     * http通信処理
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Starts as CONNECT_ERROR so that an early return, any caught exception or a non-200
        // response all leave an error result; only a 200 reply sets SUCCEED.
        this.commReturnType.result = CommunicateDefine.Result.CONNECT_ERROR;
        //*****API共通変数*****
        URL url = null;
        HttpsURLConnection https = null;
        HttpURLConnection http = null;

        OutputStream out = null;

        //****************************************************************************************
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Cookieインスタンス生成
            CookieManager cookieManager = new CookieManager();
            // Installs a new process-wide default cookie handler on every run, accepting all
            // cookies; the Cookie header sent below comes separately from SharedPreferences.
            CookieHandler.setDefault(cookieManager);
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            //SharedPreferencesからCookieを取得
            SharedPreferences sharedPreferences;
            String cookie = "";
            // Reads key "cookie" from the preferences file "cookie"; a missing value defaults to
            // the empty string, which means no Cookie header is sent.
            sharedPreferences = ApplicationController.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
            cookie = sharedPreferences.getString("cookie", "");

            // アドレスの設定
            url = new URL(this.urlString);
            // 入出力の設定
            //****************************************************************************************
            // HTTPS通信か
            //****************************************************************************************
            if (this.urlString.contains("https")) {
                // This branch is taken whenever the URL text contains "https" anywhere, not only
                // when it is the scheme.
                LogUtil.d(LogUtil.getTag(), "HTTPS通信開始");
                try {
                    // HttpsURLConnectionインスタンスの取得
                    https = (HttpsURLConnection) url.openConnection();
                } catch (Exception e) {
                    LogUtil.e(LogUtil.getTag(), e.toString());
                    // Returning here leaves the result at CONNECT_ERROR; the finally block still
                    // runs but finds https null and skips disconnect.
                    return null;
                }

                // タイムアウト設定
                https.setConnectTimeout(30000);
                // Both timeouts are 30000 ms (30 seconds); exceeding either raises
                // SocketTimeoutException, caught below.
                https.setReadTimeout(30000);
                // 通信メソッドの設定
                https.setRequestMethod(this.method);

                //Cookie
                if (!cookie.equals("") && !(activity.getLocalClassName().equals("activity.LoginActivity"))) {
                    // The header is skipped when no cookie is stored or when the caller is
                    // LoginActivity, so a login request is sent without the old session.
                    https.setRequestProperty("Cookie", cookie);
                    LogUtil.d(LogUtil.getTag(), "Cookie設定済み");
                } else {
                    LogUtil.d(LogUtil.getTag(), "Cookie未設定");
                }
                // POST and PUT enable output and declare a JSON body, GET enables input only, and
                // any other method gets no extra setup; all of this must happen before connect().
                switch (this.method) {
                    // POSTの場合
                    case "POST":
                        // 通信パラメータ指定・設定
                        https.setDoInput(true);
                        https.setDoOutput(true);
                        https.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        break;
                    case "GET":
                        // 通信パラメータ指定・設定
                        https.setDoInput(true);
                        break;
                    case "PUT":
                        // 通信パラメータ指定・設定
                        https.setDoOutput(true);
                        https.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        break;
                    default:
                        break;
                }
                // URLの接続
                https.connect();

                //POSTとPUTのみ書き込みを行う
                if (this.method.equals("POST") || this.method.equals("PUT")) {
                    // 送信パラメータ(テキスト)をストリームに渡す
                    out = https.getOutputStream();
                    // The request string is written as is, with no URL encoding; closing the
                    // stream ends the body before getResponseCode() reads the reply.
                    PrintStream ps = new PrintStream(out);
                    //URLエンコードしていない文字列
                    ps.print(request);
                    // ストリームを閉じる
                    ps.close();

                }
                // 受信データ（バッファ）
                StringBuffer buf = new StringBuffer();

                // 通信状態の判定と結果の取得
                if (https.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 入力ストリームの生成
                    BufferedReader br = new BufferedReader(new InputStreamReader(https.getInputStream()));

                    // データの読み込み
                    String str;
                    // readLine strips line breaks, so a multi-line reply is joined into one string
                    // without separators, which JSON parsing tolerates.
                    while ((str = br.readLine()) != null) {
                        buf.append(str);
                    }
                    // 入力ストリームバッファを閉じる
                    br.close();

                    // SUCCEEDを設定
                    this.commReturnType.result = CommunicateDefine.Result.SUCCEED;
                    //受信した文字列をjsonStringで管理
                    this.commReturnType.jsonString = new String(buf);

                    LogUtil.d(LogUtil.getTag(), "取得文字列 String: " + buf);
                    LogUtil.d(LogUtil.getTag(), "取得文字列 jsonString: " + this.commReturnType.jsonString);

                } else {
                    // A non-200 status here leaves the result at the CONNECT_ERROR set at the
                    // start; the HTTP branch sets the same value explicitly.
                    LogUtil.d(LogUtil.getTag(), "通信失敗:" + https.getResponseCode());
                }
            }
            //****************************************************************************************
            // HTTP通信
            //****************************************************************************************
            else {
                // HttpURLConnectionインスタンスの取得
                http = (HttpURLConnection) url.openConnection();

                // タイムアウト設定
                http.setConnectTimeout(30000);
                http.setReadTimeout(30000);
                // 通信メソッドの設定
                http.setRequestMethod(this.method);

                // Same setup as the HTTPS branch except that the Cookie header is set after the
                // method switch; both orders work because everything precedes connect().
                switch (this.method) {
                    // POSTの場合
                    case "POST":
                        // 通信パラメータ指定・設定
                        http.setDoInput(true);
                        http.setDoOutput(true);
                        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        break;
                    case "GET":
                        // 通信パラメータ指定・設定
                        http.setDoInput(true);
                        break;
                    case "PUT":
                        // 通信パラメータ指定・設定
                        http.setDoOutput(true);
                        http.setRequestProperty("Content-Type", "application/json; charset=utf-8");

                        break;
                    default:
                        break;
                }

                //Cookie
                if (!cookie.equals("") && !(activity.getLocalClassName().equals("activity.LoginActivity"))) {

                    http.setRequestProperty("Cookie", cookie);

                    LogUtil.d(LogUtil.getTag(), "Cookie設定済み");
                } else {
                    LogUtil.d(LogUtil.getTag(), "Cookie未設定");
                }

                // URLの接続
                http.connect();

                //POSTとPUTのみ書き込みを行う
                if (this.method.equals("POST") || this.method.equals("PUT")) {
                    // 送信パラメータ(テキスト)をストリームに渡す
                    out = http.getOutputStream();
                    PrintStream ps = new PrintStream(out);
                    //URLエンコードしていない文字列
                    ps.print(request);
                    // ストリームを閉じる
                    ps.close();

                }
                // 受信データ（バッファ）
                StringBuffer buf = new StringBuffer();

                // 通信状態の判定と結果の取得
                if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 入力ストリームの生成
                    BufferedReader br = new BufferedReader(new InputStreamReader(http.getInputStream()));

                    // データの読み込み
                    String str;
                    while ((str = br.readLine()) != null) {
                        buf.append(str);
                    }
                    // 入力ストリームバッファを閉じる
                    br.close();

                    // SUCCEEDを設定
                    this.commReturnType.result = CommunicateDefine.Result.SUCCEED;
                    //受信した文字列をjsonStringで管理
                    this.commReturnType.jsonString = new String(buf);

                    LogUtil.d(LogUtil.getTag(), "取得文字列 String: " + buf);
                    LogUtil.d(LogUtil.getTag(), "取得文字列 jsonString: " + this.commReturnType.jsonString);

                } else {
                    // Re-asserts CONNECT_ERROR for a non-200 status, for example 404 or 500.
                    this.commReturnType.result = CommunicateDefine.Result.CONNECT_ERROR;
                    LogUtil.d(LogUtil.getTag(), "通信失敗:" + http.getResponseCode());
                }

            }
        } catch (MalformedURLException e) {
            // Each catch only logs, so the result stays CONNECT_ERROR and onPostExecute reports a
            // failure.
            LogUtil.e("URLの書式が無効", "Message = " + e.getMessage());
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and ProtocolException must be caught before IOException,
            // their superclass; otherwise these clauses would be unreachable and fail to compile.
            LogUtil.e("接続＆読込みタイムアウト", "Message = " + e.getMessage());
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.d("なんか割り込まれた", "Message = " + e.getMessage());
        } finally {
            // Disconnects whichever connection was opened, deciding with the same "https"
            // substring test that chose the branch.
            if (this.urlString.contains("https")) {
                if (https != null) {
                    https.disconnect();
                }
            } else {
                if (http != null) {
                    http.disconnect();
                }
            }
        }
        LogUtil.d(LogUtil.getTag(), "end");

        // The return value is unused; the results reach onPostExecute through commReturnType.
        return null;
    }


    /**
     * Runs on the UI thread after doInBackground; it turns the communication result into an API
     * result and calls back according to process and the calling activity.
     */
    @Override
    protected void onPostExecute(Void result) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // APIのステータスをセット
            this.apiReturnType.result = this.commReturnType.result;

            switch (this.process) {
                // RECEIVEの時
                case "RECEIVE":
                    if (this.commReturnType.result == CommunicateDefine.Result.SUCCEED) {
                        JSONObject json = new JSONObject(this.commReturnType.jsonString);
                        // The server signals errors through a non-empty "message"; a reply without
                        // that key makes getString throw JSONException, which the catch below
                        // logs, and then no callback fires.
                        if (!json.getString("message").equals("")) {
                            this.apiReturnType.result = CommunicateDefine.Result.SERVER_ERROR;
                            // For example, a message containing "セッションエラー" yields SESSION_ERROR,
                            // while any other non-empty message stays SERVER_ERROR.
                            if (json.getString("message").contains("セッションエラー")) {
                                this.apiReturnType.result = CommunicateDefine.Result.SESSION_ERROR;
                            }
                            this.callbacks.callbackSetApiReturnType(this.apiReturnType);

                        } else {
                            // Only CommentHistoryActivity gets its data parsed; for any other
                            // activity, a successful reply with an empty message fires no callback
                            // at all.
                            switch (activity.getLocalClassName()) {
                                case "activity.CommentHistoryActivity":
                                    // 追加読み込み時は既存リストに追加
                                    if (this.dataList != null && !this.isFirst) {
                                        // For example, with isFirst false and an existing list,
                                        // new items are appended to it; with isFirst true or a
                                        // null list, fromJson builds a fresh list instead.
                                        this.apiReturnType.dataList = new CommentHistoryData().fromJsonAdd(this.commReturnType.jsonString, this.dataList);
                                    } else {
                                        this.apiReturnType.dataList = new CommentHistoryData().fromJson(this.commReturnType.jsonString);
                                    }
                                    // The data is handed over before callbackFinish, so it is
                                    // already set when the finish callback runs.
                                    this.callbacks.callbackSetApiReturnType(this.apiReturnType);
                                    this.callbacks.callbackFinish();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A failed RECEIVE passes only the error result, with no data list, and
                        // does not call callbackFinish.
                        this.callbacks.callbackSetApiReturnType(this.apiReturnType);
                    }

                    break;
                // SENDの時
                case "SEND":
                    // A SEND reply is not inspected. callbackFinish runs when the communication
                    // succeeded; a failed send passes its result back instead.
                    if (this.commReturnType.result == CommunicateDefine.Result.SUCCEED) {
                        this.callbacks.callbackFinish();
                    } else {
                        this.callbacks.callbackSetApiReturnType(this.apiReturnType);
                    }
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "processが未設定");
                    // An unknown process is rejected here; the exception is caught just below, so
                    // it is only logged and no callback runs.
                    throw new NullPointerException("processが未設定");
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // The finally block still runs after this return, so the dialog is dismissed even when
            // parsing or a callback throws.
            return;
        } finally {
            // The dialog is dismissed only while it is showing; its drawables are cleared first,
            // then it is dismissed.
            if (this.progressDialog.isShowing()) {
                this.progressDialog.setProgressDrawable(null);
                this.progressDialog.setIndeterminateDrawable(null);
                this.progressDialog.dismiss();
            }
        }
    }


    /**
     * Assigned in the constructor; its two methods are called only from onPostExecute.
     */
    private Callbacks callbacks;


    //*******************************************************************************
    // コールバック設定
    //*******************************************************************************
    public interface Callbacks {
        // コールバックセット［API返却情報］
        void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType);

        // コールバックセット［非同期処理終了］
        void callbackFinish();
    }


}
