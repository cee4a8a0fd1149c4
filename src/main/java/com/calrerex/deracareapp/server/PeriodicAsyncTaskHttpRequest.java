/*
 * Runs one HTTP or HTTPS request off the UI thread and then reports the outcome to the caller
 * through Callbacks on the UI thread. The constructor takes the process kind, method, URL and
 * request body from an info array. doInBackground sends the request, adding a saved cookie unless
 * the caller is the login activity, and records the response body and a result code in
 * commReturnType. onPostExecute copies that result into apiReturnType and, by process, either
 * parses the JSON into dataList or only signals completion. commReturnType is the state carried
 * from the background step to the UI step.
 */
package com.calrerex.deracareapp.server;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.OdayakaData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * プロセス処理をする
 *
 */
public class PeriodicAsyncTaskHttpRequest extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    private Callbacks callbacks;
    /**
     * Replaced by the constructor argument, which is then handed to OdayakaData.fromJsonPeriodic
     * when a RECEIVE response is parsed.
     */
    List<BaseData> dataList = new ArrayList<BaseData>();

    /**
     * Written by doInBackground and read by onPostExecute; holds the raw JSON string and the
     * transport result.
     */
    private CommunicateDefine.CommReturnType commReturnType;
    /**
     * What the caller receives through callbackSetApiReturnType; its result starts as the
     * transport result and may be narrowed to a server or session error.
     */
    private CommunicateDefine.ApiReturnType apiReturnType;

    private String process;
    private String method;
    private String urlString;
    private String request;

    /**
     * info is indexed by the InfoIndex ordinals, so it needs at least as many entries as those
     * indices reach; a shorter array throws, which is logged and rethrown so the task is never
     * created.
     */
    public PeriodicAsyncTaskHttpRequest(Activity activity, String[] info, Callbacks callbacks, List<BaseData> dataList) {
        // CommReturnType and ApiReturnType are inner classes, so each needs its own
        // CommunicateDefine instance to be created.
        commReturnType = new CommunicateDefine().new CommReturnType();
        apiReturnType = new CommunicateDefine().new ApiReturnType();

        try {
            this.activity = activity;
            this.process = info[CommunicateDefine.InfoIndex.PROCESS.ordinal()];
            this.method = info[CommunicateDefine.InfoIndex.METHOD.ordinal()];
            this.urlString = info[CommunicateDefine.InfoIndex.URL.ordinal()];
            this.request = info[CommunicateDefine.InfoIndex.REQUEST.ordinal()];
            this.callbacks = callbacks;
            this.dataList = dataList;
        } catch (Exception error) {
            LogUtil.e(LogUtil.getTag(), error.toString());
            throw error;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        HttpURLConnection httpUrlConnection = null;
        HttpsURLConnection httpsUrlConnection = null;


        try {
            // The result is preset to CONNECT_ERROR just below, so any exception or non-200 status
            // leaves that value; only a fully read 200 response sets SUCCEED.
            LogUtil.d(LogUtil.getTag(), "start");

            //ERROR設定
            commReturnType.result = CommunicateDefine.Result.CONNECT_ERROR;

            // A new process-wide CookieManager accepting all cookies is installed on every run,
            // replacing any earlier default handler; the cookie actually sent comes from the
            // "cookie" SharedPreferences entry, which defaults to an empty string.
            CookieManager cookieManager = new CookieManager();
            CookieHandler.setDefault(cookieManager);
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

            //リクエストヘッダー Cookie を取得
            SharedPreferences namecookie = ApplicationController.getInstance().getSharedPreferences("cookie", Activity.MODE_PRIVATE);
            String cookie = namecookie.getString("cookie", "");

            URL url = new URL(urlString);

            // The branch is chosen by whether the URL string contains "https" anywhere; both
            // branches perform the same steps on their own connection type.
            if(urlString.contains("https")) {
                LogUtil.d(LogUtil.getTag(), "HTTPS通信開始");

                httpsUrlConnection = (HttpsURLConnection) url.openConnection();
                httpsUrlConnection.setConnectTimeout(30000);
                httpsUrlConnection.setReadTimeout(30000);
                httpsUrlConnection.setRequestMethod(method);

                //クッキーが保存されて、かつログインアクティビティの時じゃない時(つまりクッキーがある時)
                if(cookie.equals("") || activity.getLocalClassName().equals("activity.LoginActivity")) {
                   // Reached when no cookie is saved or the caller's local class name is
                   // activity.LoginActivity, so such requests go out without a Cookie header.
                   LogUtil.d(LogUtil.getTag(), "Cookie未設定");
                } else {
                    httpsUrlConnection.setRequestProperty("Cookie", cookie);
                    LogUtil.d(LogUtil.getTag(), "Cookie設定済み");
                }

                // GET enables input; POST enables input and output with a JSON content type; PUT
                // enables output with a JSON content type; any other method string sets nothing
                // extra.
                switch (method) {
                    case "GET":
                        httpsUrlConnection.setDoInput(true);
                        break;
                    case "POST":
                        httpsUrlConnection.setDoInput(true);
                        httpsUrlConnection.setDoOutput(true);
                        httpsUrlConnection.setRequestProperty("Content-Type","application/json; charset=utf-8");
                        break;
                    case "PUT":
                        httpsUrlConnection.setDoOutput(true);
                        httpsUrlConnection.setRequestProperty("Content-Type","application/json; charset=utf-8");
                        break;
                }

                httpsUrlConnection.connect();

                if(method.equals("POST") || method.equals("PUT")) {

                    //データ書き込み
                    OutputStream os = httpsUrlConnection.getOutputStream();
                    // Closing the PrintStream also closes the connection's output stream,
                    // finishing the body before the response code is requested.
                    PrintStream ps = new PrintStream(os);
                    ps.print(request);
                    ps.close();

                }

                StringBuffer sb = new StringBuffer();
                // Only status 200 counts as success; any other code, such as 201 or 404, keeps
                // CONNECT_ERROR.
                if (httpsUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpsUrlConnection.getInputStream()));
                    String buff;

                    // readLine drops line terminators, so a multi-line body is joined into one
                    // line before parsing.
                    while((buff = br.readLine()) != null) {
                        sb.append(buff);
                    }
                    br.close();

                    commReturnType.jsonString = new String(sb);
                    LogUtil.d(LogUtil.getTag(), "取得文字列 jsonString: " + commReturnType.jsonString);

                    //SUCCESS設定
                    commReturnType.result = CommunicateDefine.Result.SUCCEED;

                } else {

                    // The status code is only logged here; commReturnType.jsonString is left
                    // unset.
                    LogUtil.d(LogUtil.getTag(), "通信失敗:" + httpsUrlConnection.getResponseCode());

                }

            } else {
                // Plain HTTP path, step for step the same as the HTTPS path above.
                LogUtil.d(LogUtil.getTag(), "HTTP通信開始");

                httpUrlConnection = (HttpURLConnection) url.openConnection();
                httpUrlConnection.setConnectTimeout(30000);
                httpUrlConnection.setReadTimeout(30000);
                httpUrlConnection.setRequestMethod(method);

                //クッキーが保存されて、かつログインアクティビティの時じゃない時(つまりクッキーがある時)
                if(cookie.equals("") || activity.getLocalClassName().equals("activity.LoginActivity")) {
                    LogUtil.d(LogUtil.getTag(), "Cookie未設定");
                } else {
                    httpUrlConnection.setRequestProperty("Cookie", cookie);
                    LogUtil.d(LogUtil.getTag(), "Cookie設定済み");
                }

                switch (method) {
                    case "GET":
                        httpUrlConnection.setDoInput(true);
                        break;
                    case "POST":
                        httpUrlConnection.setDoInput(true);
                        httpUrlConnection.setDoOutput(true);
                        httpUrlConnection.setRequestProperty("Content-Type","application/json; charset=utf-8");
                        break;
                    case "PUT":
                        httpUrlConnection.setDoOutput(true);
                        httpUrlConnection.setRequestProperty("Content-Type","application/json; charset=utf-8");
                        break;
                }

                httpUrlConnection.connect();

                if(method.equals("POST") || method.equals("PUT")) {

                    //データ書き込み
                    OutputStream os = httpUrlConnection.getOutputStream();
                    PrintStream ps = new PrintStream(os);
                    ps.print(request);
                    ps.close();

                }


                StringBuffer sb = new StringBuffer();
                // As above, only 200 sets SUCCEED and stores the body.
                if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream()));
                    String buff;

                    while((buff = br.readLine()) != null) {
                        sb.append(buff);
                    }
                    br.close();

                    commReturnType.jsonString = new String(sb);
                    LogUtil.d(LogUtil.getTag(), "取得文字列 jsonString: " + commReturnType.jsonString);

                    //SUCCESS設定
                    commReturnType.result = CommunicateDefine.Result.SUCCEED;

                } else {

                    LogUtil.d(LogUtil.getTag(), "通信失敗:" + httpUrlConnection.getResponseCode());

                }

            }



        } catch (Exception error) {
            // Malformed URLs, timeouts after 30000 ms and I/O failures all end here; the exception
            // is logged and swallowed, so onPostExecute still runs with the result as last set.
            LogUtil.e(LogUtil.getTag(), error.toString());

        } finally {

            // Repeats the same substring test so the connection that was actually opened gets
            // disconnected; it is null if opening never happened.
            if(urlString.contains("https")) {

                if(httpsUrlConnection != null) {
                    httpsUrlConnection.disconnect();
                }

            } else {

                if(httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }

            }

        }

        LogUtil.d(LogUtil.getTag(), "end");

        // The task's output travels in commReturnType rather than in this return value.
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            apiReturnType.result = commReturnType.result;


            // process comes from the constructor; a null value makes the string switch throw,
            // which the outer catch logs, so no callback runs.
            switch (process) {
                //受信
                case "RECEIVE" :


                    // The server reports errors through a non-empty "message" field: a message
                    // containing the session-error phrase gives SESSION_ERROR, any other non-empty
                    // message gives SERVER_ERROR, and an empty one leads to parsing. A missing
                    // "message" key throws and reaches the outer catch.
                    if (commReturnType.result == CommunicateDefine.Result.SUCCEED) {

                        //JSON受信時にエラーがあったらcallbackFinish()へ行かないようにする
                        JSONObject jsonObject = new JSONObject(commReturnType.jsonString);
                        if(!jsonObject.getString("message").equals("")) {

                            apiReturnType.result = CommunicateDefine.Result.SERVER_ERROR;
                            if(jsonObject.getString("message").contains("セッションエラー")) {
                                apiReturnType.result = CommunicateDefine.Result.SESSION_ERROR;
                            }
                            callbacks.callbackSetApiReturnType(apiReturnType);

                        } else {

                            try {

                                // On a parsed response callbackSetApiReturnType runs first and
                                // callbackFinish second; a NullPointerException during parsing is
                                // logged and neither callback runs.
                                apiReturnType.dataList = new OdayakaData().fromJsonPeriodic(commReturnType.jsonString, dataList);

                                if(apiReturnType!=null) {
                                    callbacks.callbackSetApiReturnType(apiReturnType);
                                    callbacks.callbackFinish();
                                }

                            } catch (NullPointerException e) {
                                LogUtil.e(LogUtil.getTag(), e.toString());
                            }

                        }

                    } else {

                        // Transport failure: the caller gets only callbackSetApiReturnType,
                        // carrying CONNECT_ERROR.
                        callbacks.callbackSetApiReturnType(apiReturnType);
                    }

                    break;
                //送信
                case "SEND" :
                    // SEND ignores the response body; success calls only callbackFinish, and
                    // failure passes CONNECT_ERROR through callbackSetApiReturnType.
                    if (commReturnType.result == CommunicateDefine.Result.SUCCEED) {
                        callbacks.callbackFinish();
                    } else {
                        callbacks.callbackSetApiReturnType(apiReturnType);
                    }
                    break;
                //異常
                default:
                    LogUtil.e(LogUtil.getTag(), "processが未設定");
                    // Caught by the outer catch just below, so an unknown process only produces
                    // log lines and the caller receives no callback.
                    throw new NullPointerException("processが未設定");
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception error) {
            // JSON errors and exceptions thrown from the callbacks also end here; they are only
            // logged.
            LogUtil.e(LogUtil.getTag(), error.toString());
        }

    }

    /**
     * callbackSetApiReturnType carries error results and, for RECEIVE, the parsed data;
     * callbackFinish follows only a successful exchange.
     */
    public interface Callbacks {

        void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType);
        void callbackFinish();

    }
}
