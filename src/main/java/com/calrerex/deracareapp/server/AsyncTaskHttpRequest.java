/*
 * Runs one JSON web API call off the UI thread for a screen and turns the reply into a result
 * object that it hands back through Callbacks. The constructor takes a four-slot string array:
 * process, HTTP method, URL and body. onPreExecute shows a blocking spinner, doInBackground does
 * the HTTP or HTTPS exchange and fills commReturnType, and onPostExecute reads that, picks a
 * parser by the calling activity's local class name, fills apiReturnType and fires the callbacks
 * before closing the spinner. A session cookie is shared across calls through the
 * SharedPreferences file named "cookie": it is read before each request and overwritten whenever a
 * 200 response carries Set-Cookie.
 */
package com.calrerex.deracareapp.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.data.BathingData;
import com.calrerex.deracareapp.data.BathingHistoryData;
import com.calrerex.deracareapp.data.CheckData;
import com.calrerex.deracareapp.data.CleaningData;
import com.calrerex.deracareapp.data.CleaningHistoryData;
import com.calrerex.deracareapp.data.CommentData;
import com.calrerex.deracareapp.data.CommentHistoryData;
import com.calrerex.deracareapp.data.GroomingData;
import com.calrerex.deracareapp.data.GroomingHistoryData;
import com.calrerex.deracareapp.data.HaisetsuData;
import com.calrerex.deracareapp.data.HaisetsuHistoryData;
import com.calrerex.deracareapp.data.LoginData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.data.MealHistoryData;
import com.calrerex.deracareapp.data.OdayakaData;
import com.calrerex.deracareapp.data.OdayakaDealData;
import com.calrerex.deracareapp.data.RecreationData;
import com.calrerex.deracareapp.data.RecreationHistoryData;
import com.calrerex.deracareapp.data.SummaryData;
import com.calrerex.deracareapp.data.SummaryHistoryData;
import com.calrerex.deracareapp.data.VitalData;
import com.calrerex.deracareapp.data.VitalHistoryData;
import com.calrerex.deracareapp.data.WeightData;
import com.calrerex.deracareapp.data.WeightHistoryData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Each instance runs once, as with any AsyncTask. The Void type parameters mean nothing is passed
 * to execute or returned, so results travel only through the two result fields below and the
 * Callbacks.
 */
public class AsyncTaskHttpRequest extends AsyncTask<Void, Void, Void> {
    /**
     * Screen that launched the call: it hosts the dialog, its local class name chooses the cookie
     * rule and the parser, and it is used to save the new cookie.
     */
    private Activity activity;
    /**
     * Created in onPreExecute and dismissed in the finally block of onPostExecute.
     */
    private ProgressDialog progressDialog;
    /**
     * Raw outcome of the exchange: result is reset to CONNECT_ERROR in doInBackground and becomes
     * SUCCEED only on HTTP 200, with jsonString holding the body. It is built through an outer
     * CommunicateDefine instance because CommReturnType is an inner, non-static class. It is
     * written on the worker thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground.
     */
    private CommunicateDefine.CommReturnType commReturnType = new CommunicateDefine().new CommReturnType();
    /**
     * Value handed to callbackSetApiReturnType: it copies the raw result, may then replace it with
     * a more specific error code, and gets the parsed dataList.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = new CommunicateDefine().new ApiReturnType();

    // 通信情報
    private String process; // SEND, RECEIVE
    /**
     * Compared by exact string below; any other value, such as lower-case "post", matches no case,
     * so no Content-Type is set and no body is written.
     */
    private String method; // POST, GET, PUT
    /**
     * The scheme is chosen by whether this text contains "https" anywhere, not by its prefix.
     */
    private String urlString;
    /**
     * JSON body written as-is for POST and PUT; GET requests do not use it.
     */
    private String request;

    // コールバック情報
    private Callbacks callbacks;

    /**
     * @param aAct アクティビティ
     * @param aInfo 通信情報
     * @param aCallbacks コールバック情報
     */
    public AsyncTaskHttpRequest(Activity aAct, String[] aInfo, Callbacks aCallbacks) {

        // The four slots are read by the ordinal of CommunicateDefine.InfoIndex, so the caller's
        // array must follow that enum's order and size; a short or null array throws here, and the
        // exception is logged and rethrown to the caller. Rethrowing a caught Exception compiles
        // because the try block can only throw unchecked exceptions.
        try {
            LogUtil.d(LogUtil.getTag(), "callback : " + aCallbacks);
            // アクティビティ情報
            activity = aAct;
            // 通信情報
            process = aInfo[CommunicateDefine.InfoIndex.PROCESS.ordinal()];
            method = aInfo[CommunicateDefine.InfoIndex.METHOD.ordinal()];
            urlString = aInfo[CommunicateDefine.InfoIndex.URL.ordinal()];
            request = aInfo[CommunicateDefine.InfoIndex.REQUEST.ordinal()];

            LogUtil.d(LogUtil.getTag(), urlString);

            // コールバック情報
            callbacks = aCallbacks;
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }

    }

    /**
     * Runs on the UI thread before doInBackground, so the spinner is up before any network work
     * starts.
     */
    @Override
    protected void onPreExecute(){

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            LogUtil.d(LogUtil.getTag(), "act : " + activity);
            //ダイアログを生成
            progressDialog = new ProgressDialog(activity);
            // A switch on a null process throws NullPointerException, which is logged and
            // rethrown; an unknown non-null value just leaves the dialog without a message.
            switch (process) {
                case "SEND":
                    progressDialog.setMessage("登録中");
                    break;
                case "RECEIVE":
                    progressDialog.setMessage("取得中");
                    break;
            }
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so back does not close the spinner; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * Returns nothing; success or failure is recorded only in commReturnType. Every exception in
     * the exchange is logged and swallowed, so onPostExecute still runs.
     */
    @Override
    protected Void doInBackground(Void... params) {

        // Only one of these is opened, matching the https test; the finally block repeats that
        // test to disconnect the right one.
        HttpsURLConnection conn = null;
        HttpURLConnection htcon = null;

        // Pessimistic default: a thrown exception, the early return or any non-200 status all
        // leave CONNECT_ERROR for onPostExecute.
        commReturnType.result = CommunicateDefine.Result.CONNECT_ERROR;

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Cookieの設定
            CookieManager cookieManager = new CookieManager();
            // Installs a fresh process-wide CookieManager that accepts all cookies on every run,
            // replacing any handler installed earlier. Its store starts empty, so the session sent
            // to the server comes from the SharedPreferences value read below.
            CookieHandler.setDefault(cookieManager);
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            // Read through the application context from the "cookie" file, the same file the
            // Set-Cookie branch writes through the activity. An empty string means no session has
            // been saved yet.
            SharedPreferences mPref = ApplicationController.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
            String cookie = mPref.getString("cookie", "");
            // A malformed URL throws here and ends in the outer catch with CONNECT_ERROR.
            URL url = new URL(urlString);

            /***webAPI送信取得処理ここから**************************************************************/
            if(urlString.contains("https")){
                //HTTPS
                LogUtil.d(LogUtil.getTag(), "HTTPS通信開始");

                // URL接続の設定
                try {
                    // A URL that contains "https" but uses another scheme makes this cast fail.
                    // That failure, or any other failure to open, is logged and the method returns
                    // at once; the finally block still runs with conn null.
                    conn = (HttpsURLConnection) url.openConnection();
                } catch (Exception e) {
                    LogUtil.e(LogUtil.getTag(), e.toString());
                    return null;
                }
                // Connect and read timeouts are 30000 ms, or 30 seconds each; a timeout throws and
                // leaves CONNECT_ERROR.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod(method);

                // The saved cookie is attached unless none is stored or the caller is
                // LoginActivity, so a login request never carries the old session.
                if((!cookie.equals("")) && (!activity.getLocalClassName().equals("activity.LoginActivity"))){
                    // Cookieの設定
                   conn.setRequestProperty("Cookie", cookie);

                    LogUtil.d(LogUtil.getTag(), "Cookie設定済み");

                }else{
                    LogUtil.d(LogUtil.getTag(), "Cookie未設定");
                }

                // POST and PUT turn on doOutput so getOutputStream below can send the body.
                switch (method){
                    case "GET":
                        conn.setDoInput(true);
                        break;
                    case "POST":
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        break;
                    // PUT does not set doInput, but HttpURLConnection reads input by default, so
                    // the response can still be read.
                    case "PUT":
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        break;
                }
                // 接続開始
                conn.connect();
                // POSTパラメータ送信処理
                if (method.equals("POST") || method.equals("PUT")) {

                    // The body is printed through a PrintStream, which encodes with the platform
                    // default charset rather than the utf-8 named in the header. Closing the
                    // stream finishes the upload before the status is requested.
                    OutputStream os = conn.getOutputStream();
                    PrintStream ps = new PrintStream(os);
                    ps.print(request);
                    ps.close();
                }

                //レスポンスの解析
                StringBuffer sb = new StringBuffer();
                // getResponseCode blocks until the status arrives. Only exactly 200 counts, so 201
                // or 204 also leave CONNECT_ERROR and the body is not read.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    // readLine drops line breaks, so a multi-line body is joined into one string;
                    // JSON parsing is not affected.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();

                    // SUCCEED is set only after the whole body is read, so a read failure partway
                    // through leaves CONNECT_ERROR.
                    commReturnType.result = CommunicateDefine.Result.SUCCEED;
                    commReturnType.jsonString = new String(sb);
                    LogUtil.d(LogUtil.getTag(), "取得文字列 jsonString: " + commReturnType.jsonString);

                    // getHeaderField yields a single value even when several Set-Cookie headers
                    // arrive. That whole header value, attributes included, is what gets stored
                    // and later resent as the Cookie header.
                    String session = conn.getHeaderField("Set-Cookie");
                    LogUtil.d(LogUtil.getTag(),"受け取ったcookie: " + (session != null ? "あり" : "なし"));

                    // A 200 response without Set-Cookie keeps the previously saved session
                    // unchanged.
                    if (session != null){
                        SharedPreferences.Editor editor = activity.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit();
                        editor.putString("cookie", session);
                        editor.apply();
                    }
                }else{
                    // A second getResponseCode call returns the status already received; it does
                    // not send the request again.
                    LogUtil.d(LogUtil.getTag(), "通信失敗:" + conn.getResponseCode());
                }
            }else{
                //HTTP
                LogUtil.d(LogUtil.getTag(), "HTTP通信開始");
                // URL接続の設定
                htcon = (HttpURLConnection) url.openConnection();
                htcon.setConnectTimeout(30000);
                htcon.setReadTimeout(30000);
                htcon.setRequestMethod(method);

                // Same rule as the HTTPS branch: no cookie for LoginActivity or when none is
                // saved.
                if((!cookie.equals("")) && (!activity.getLocalClassName().equals("activity.LoginActivity"))){
                    //Cookieの設定
                    htcon.setRequestProperty("Cookie", cookie);
                    LogUtil.d(LogUtil.getTag(), "Cookie設定済み");

                }else{
                    LogUtil.d(LogUtil.getTag(), "Cookie未設定");
                }

                switch (method){
                    case "GET":
                        htcon.setDoInput(true);
                        break;
                    case "POST":
                        htcon.setDoInput(true);
                        htcon.setDoOutput(true);
                        htcon.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        break;
                    case "PUT":
                        htcon.setDoOutput(true);
                        htcon.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        break;
                }
                // 接続開始
                htcon.connect();
                // POSTパラメータ送信処理
                if (method.equals("POST") || method.equals("PUT")) {

                    OutputStream os = htcon.getOutputStream();
                    PrintStream ps = new PrintStream(os);
                    ps.print(request);
                    ps.close();
                }

                //レスポンスの解析
                StringBuffer sb = new StringBuffer();
                // Same 200-only rule as the HTTPS branch; the body, result and cookie are handled
                // identically.
                if (htcon.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(new InputStreamReader(htcon.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    in.close();

                    commReturnType.result = CommunicateDefine.Result.SUCCEED;
                    commReturnType.jsonString = new String(sb);
                    LogUtil.d(LogUtil.getTag(), "取得文字列 jsonString: " + commReturnType.jsonString);

                    String session = htcon.getHeaderField("Set-Cookie");
                    LogUtil.d(LogUtil.getTag(),"受け取ったcookie: " + (session != null ? "あり" : "なし"));

                    if (session != null){
                        SharedPreferences.Editor editor = activity.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit();
                        editor.putString("cookie", session);
                        editor.apply();
                    }
                }else{
                    LogUtil.d(LogUtil.getTag(), "通信失敗:" + htcon.getResponseCode());
                }
            }
            /***webAPI送信取得処理ここまで**************************************************************/

        } catch (Exception e){
            // Any I/O, protocol or cast exception lands here, and commReturnType keeps the result
            // it had, normally CONNECT_ERROR.
            LogUtil.e(LogUtil.getTag(), e.toString());

        }finally {
            // Repeats the https test to choose which connection to close; the other variable stays
            // null.
            if( urlString.contains("https")){
                if (conn != null){
                    conn.disconnect();
                }
            }else{
                if (htcon != null){
                    htcon.disconnect();
                }
            }
        }
        // Reached after normal completion or a caught exception, but not after the early return
        // when the HTTPS connection cannot be opened.
        LogUtil.d(LogUtil.getTag(), "end");
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground. Every exception here is caught and logged,
     * including a missing message field, unparsable JSON and an unknown process, and the dialog is
     * closed in finally in every case.
     */
    @Override
    protected void onPostExecute(Void result){

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            LogUtil.d(LogUtil.getTag(), "commReturnType.result: " + commReturnType.result);

            // -1 means no screen matched, and no case in the second switch handles it, so an
            // unlisted activity gets no callback at all.
            int actName = -1;

            // Starts from the raw result; the branches below only ever replace it with a more
            // specific error code.
            apiReturnType.result = commReturnType.result;

            switch(process) {
                case "RECEIVE": //データ受信

                    // Any other result goes to the else below, which reports it, normally
                    // CONNECT_ERROR, through callbackSetApiReturnType only.
                    if(commReturnType.result == CommunicateDefine.Result.SUCCEED) {
                        // 受信確認用
                        JSONObject messageObject = new JSONObject(commReturnType.jsonString);
                        // メッセージが空なら画面ごとにデータを解析
                        if (messageObject.getString("message").equals("")) {

                            // The screen is identified by its class name relative to the app
                            // package, so activity.VitalListActivity maps to 0 and
                            // activity.LoginActivity to 24. Renaming or moving an activity
                            // silently drops it to -1.
                            switch (activity.getLocalClassName()) {
                                case "activity.VitalListActivity":     // バイタル画面
                                    actName = 0;
                                    break;
                                case "activity.VitalHistoryActivity":     // バイタル履歴画面
                                    actName = 1;
                                    break;
                                case "activity.BathingListActivity":     //入浴リスト画面
                                    actName = 2;
                                    break;
                                case "activity.BathingHistoryActivity":     //入浴履歴画面
                                    actName = 3;
                                    break;
                                case "activity.HaisetsuListActivity":     //排泄リスト画面
                                    actName = 4;
                                    break;
                                case "activity.HaisetsuHistoryActivity":     //排泄履歴画面
                                    actName = 5;
                                    break;
                                case "activity.MealListActivity":     //食事リスト画面
                                    actName = 6;
                                    break;
                                case "activity.MealHistoryActivity":     //食事履歴画面
                                    actName = 7;
                                    break;
                                case "activity.WaterListActivity":     //水分リスト画面
                                    actName = 8;
                                    break;
                                case "activity.WeightListActivity":     //体重リスト画面
                                    actName = 9;
                                    break;
                                case "activity.WeightHistoryActivity":     //体重履歴画面
                                    actName = 10;
                                    break;
                                case "activity.RecreationListActivity":     //作業レク画面
                                    actName = 11;
                                    break;
                                case "activity.RecreationHistoryActivity":     //作業レク履歴画面
                                    actName = 12;
                                    break;
                                case "activity.GroomingListActivity":     //整容画面
                                    actName = 13;
                                    break;
                                case "activity.GroomingHistoryActivity":     //整容履歴画面
                                    actName = 14;
                                    break;
                                case "activity.CleaningListActivity":     //清掃画面
                                    actName = 15;
                                    break;
                                case "activity.CleaningHistoryActivity":     //清掃履歴画面
                                    actName = 16;
                                    break;
                                case "activity.CommentListActivity": //コメント画面
                                    actName = 17;
                                    break;
                                case "activity.CommentHistoryActivity":     //コメント履歴画面
                                    actName = 18;
                                    break;
                                case "activity.SummaryListActivity":     //介護記録サマリ画面
                                    actName = 19;
                                    break;
                                case "activity.SummaryHistoryActivity":     //介護記録サマリ履歴画面
                                    actName = 20;
                                    break;
                                case "activity.CheckListActivity": // チェック画面
                                    actName = 21;
                                    break;
                                case "activity.OdayakaListActivity":     // おだやかリスト画面
                                    actName = 22;
                                    break;
                                case "activity.OdayakaDealActivity":     // おだやか画面
                                    actName = 23;
                                    break;
                                case "activity.LoginActivity":     //ログイン画面
                                    actName = 24;
                                    break;
                            }

                        // Each case parses the same body into apiReturnType.dataList with that
                        // screen's data class. Whether callbackFinish follows differs by case:
                        // list screens get it, while history screens other than 12 and 20, and
                        // login, receive only callbackSetApiReturnType.
                        switch (actName) {
                            case 0://バイタル画面
                                // Data classes fetched through getInstance are cleared with
                                // initDataList before parsing, so rows from an earlier call are
                                // not kept.
                                VitalData vitalData = VitalData.getInstance();
                                vitalData.initDataList();
                                apiReturnType.dataList = vitalData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 1://バイタル履歴画面
                                // History data classes are created fresh for each call, so nothing
                                // needs clearing before fromJson.
                                VitalHistoryData vitalHistoryData = new VitalHistoryData();
                                apiReturnType.dataList = vitalHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;
                            case 2://入浴リスト画面

                                BathingData bathingData = new BathingData();
                                apiReturnType.dataList = bathingData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 3://入浴履歴画面
                                BathingHistoryData bathingHistoryData = new BathingHistoryData();
                                apiReturnType.dataList = bathingHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;
                            case 4://排泄リスト画面
                                HaisetsuData haisetsuData = HaisetsuData.getInstance();
                                haisetsuData.initDataList();
                                apiReturnType.dataList = haisetsuData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 5://排泄履歴画面
                                HaisetsuHistoryData haisetsuHistoryData = new HaisetsuHistoryData();
                                apiReturnType.dataList = haisetsuHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;

                            case 6://食事リスト画面
                                MealData mealData = MealData.getInstance();
                                mealData.initDataList();
                                apiReturnType.dataList = mealData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 7://食事履歴画面
                                MealHistoryData mealHistoryData = new MealHistoryData();
                                apiReturnType.dataList = mealHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;
                            case 8://水分リスト画面
                                // The water screen parses with the MealData instance, so it clears
                                // and refills the same data as the meal screen.
                                MealData waterData = MealData.getInstance();
                                waterData.initDataList();
                                apiReturnType.dataList = waterData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 9://体重リスト画面
                                WeightData weightData = WeightData.getInstance();
                                weightData.initDataList();
                                apiReturnType.dataList = weightData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 10://体重履歴画面
                                WeightHistoryData weightHistoryData = new WeightHistoryData();
                                apiReturnType.dataList = weightHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;

                            case 11://作業レク画面
                                RecreationData recreationData = new RecreationData();
                                apiReturnType.dataList = recreationData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 12://作業レク履歴画面
                                RecreationHistoryData recreationHistoryData = new RecreationHistoryData();
                                apiReturnType.dataList = recreationHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;

                            case 13://整容画面
                                GroomingData groomingData = new GroomingData();
                                apiReturnType.dataList = groomingData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 14://整容履歴画面
                                GroomingHistoryData groomingHistoryData = new GroomingHistoryData();
                                apiReturnType.dataList = groomingHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;

                            case 15://清掃画面
                                CleaningData cleaningData = new CleaningData();
                                apiReturnType.dataList = cleaningData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;
                            case 16://清掃履歴画面
                                CleaningHistoryData cleaningHistoryData = new CleaningHistoryData();
                                apiReturnType.dataList = cleaningHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;

                            case 17://コメント画面
                                CommentData commentData = CommentData.getInstance();
                                commentData.initDataList();
                                apiReturnType.dataList = commentData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;

                            case 18://コメント履歴画面
                                CommentHistoryData commentHistoryData = new CommentHistoryData();
                                apiReturnType.dataList = commentHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;

                            case 19://介護記録サマリ画面
                                SummaryData summaryData = SummaryData.getInstance();
                                summaryData.initDataList();
                                apiReturnType.dataList = summaryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;

                            case 20://介護記録サマリ履歴画面
                                SummaryHistoryData summaryHistoryData = new SummaryHistoryData();
                                apiReturnType.dataList = summaryHistoryData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;

                            case 21:// チェック画面
                                CheckData checkData = new CheckData();
                                apiReturnType.dataList = checkData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;

                            case 22://おだやかリスト画面
                                OdayakaData odayakLogData = new OdayakaData();
                                apiReturnType.dataList = odayakLogData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;

                            case 23://おだやか画面
                                OdayakaDealData odayakaDealData = new OdayakaDealData();
                                apiReturnType.dataList = odayakaDealData.fromJson(commReturnType.jsonString);
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                callbacks.callbackFinish();
                                break;

                            case 24://ログイン画面
                                LoginData loginData = new LoginData();
                                // Login succeeds only if fromJson returns the string "0". Any
                                // other value turns the result into LOGIN_ERROR even though the
                                // HTTP exchange succeeded, and callbackFinish is not called for
                                // login.
                                if(!loginData.fromJson(commReturnType.jsonString).equals("0")){
                                    apiReturnType.result = CommunicateDefine.Result.LOGIN_ERROR;
                                }
                                callbacks.callbackSetApiReturnType(apiReturnType);
                                break;
                        }

                        } else {
                            // A non-empty message means the server reported an error. The
                            // substring checks run in order and the first match wins: login
                            // failure, then no matching record, then session error; any other text
                            // stays SERVER_ERROR. Only callbackSetApiReturnType is called in this
                            // branch.
                            apiReturnType.result = CommunicateDefine.Result.SERVER_ERROR;
                            if (messageObject.getString("message").contains("ログインに失敗しました。")) {
                                apiReturnType.result = CommunicateDefine.Result.LOGIN_ERROR;
                            } else if (messageObject.getString("message").contains("対象レコード無し")) {
                                apiReturnType.result = CommunicateDefine.Result.RECORD_ERROR;
                            } else if (messageObject.getString("message").contains("セッションエラー")) {
                                apiReturnType.result = CommunicateDefine.Result.SESSION_ERROR;
                            }
                            callbacks.callbackSetApiReturnType(apiReturnType);
                        }
                    }else{
                        callbacks.callbackSetApiReturnType(apiReturnType);
                    }
                    break;

                case "SEND"://データ送信
                    if(commReturnType.result == CommunicateDefine.Result.SUCCEED) {

                        // An exact "{}" body is treated as an expired session. Any other body must
                        // be a JSON object with a message field, or a JSONException ends the
                        // method with no callback.
                        if (commReturnType.jsonString.equals("{}")){
                            apiReturnType.result = CommunicateDefine.Result.SESSION_ERROR;

                        }else {
                            JSONObject messageObject = new JSONObject(commReturnType.jsonString);
                            // An empty message keeps SUCCEED. Unlike RECEIVE there is no
                            // login-failure check, so that text would stay SERVER_ERROR.
                            if (!messageObject.getString("message").equals("")) {
                                apiReturnType.result = CommunicateDefine.Result.SERVER_ERROR;
                                if (messageObject.getString("message").indexOf("対象レコード無し") != -1) {
                                    apiReturnType.result = CommunicateDefine.Result.RECORD_ERROR;

                                } else if (messageObject.getString("message").contains("セッションエラー")) {
                                    apiReturnType.result = CommunicateDefine.Result.SESSION_ERROR;
                                }
                            }
                        }
                        // Both callbacks fire after any 200 response, even when the result was
                        // changed to an error, and callbackSetApiReturnType always comes first so
                        // the result is known before callbackFinish.
                        callbacks.callbackSetApiReturnType(apiReturnType);
                        callbacks.callbackFinish();
                    }else{
                        // Transport failure: only the result is reported, and callbackFinish is
                        // skipped.
                        callbacks.callbackSetApiReturnType(apiReturnType);
                    }
                    break;
                // An unknown process throws, and the exception is caught just below, so the caller
                // sees only that no callback arrives.
                default:
                    LogUtil.e(LogUtil.getTag(), "processが未設定");
                    throw new NullPointerException("processが未設定");
            }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        } finally {
            //進捗ダイアログが表示されていれば閉じる
            if(progressDialog != null) {
                // The null and isShowing checks let this run even if the dialog was never created
                // or is already closed; the drawables are cleared before dismiss.
                if (progressDialog.isShowing()) {
                    progressDialog.setProgressDrawable(null);
                    progressDialog.setIndeterminateDrawable(null);
                    progressDialog.dismiss();
                }
            }
        }
    }
    /**
     * コールバック
     */
    public interface Callbacks {
        /**
         * 通信後処理
         */
        void callbackFinish();

        /**
         * Receives this task's own apiReturnType; in the branches that call both methods it
         * arrives before callbackFinish.
         */
        void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType);
    }
}
