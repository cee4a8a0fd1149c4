/*
 * Uploads one image file as a multipart POST in the background and reports the outcome to a
 * callback on the UI thread. onPreExecute shows a spinner. doInBackground sends the file with the
 * saved session cookie, storing the status in ART.result and the reply body in result.
 * onPostExecute reads those two fields to pick the callback arguments, then dismisses the spinner.
 * The steps share state only through these fields, and an AsyncTask instance runs once.
 */
package com.calrerex.deracareapp.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

import org.json.JSONObject;

/**
 * 画像をアップロードする処理
 */
public class AsyncTaskImageUpload extends AsyncTask<Void, Void, Void> {
    /**
     * CommReturnType and ApiReturnType are non-static inner classes, so an enclosing
     * CommunicateDefine instance is needed to create them; ART's result field is the status the
     * callback receives.
     */
    private CommunicateDefine CD = new CommunicateDefine();
    private CommunicateDefine.CommReturnType CDR = CD.new CommReturnType();
    private CommunicateDefine.ApiReturnType ART = CD.new ApiReturnType();

    private String result;
    private Activity activity;
    private ProgressDialog pd;
    private String urlString;
    private Callbacks callbacks;
    private String imagePath;

    public interface Callbacks {
        void callbackSetImagePath(String result, CommunicateDefine.ApiReturnType art);
    }

    public AsyncTaskImageUpload(Activity a, String urlString, String path, Callbacks callbacks) {
        try {
            this.activity = a;
            this.urlString = urlString;
            this.imagePath = path;
            this.callbacks = callbacks;

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // The dialog is not cancelable, so it stays up for the whole upload; only the finally
            // block in onPostExecute dismisses it.
            pd = new ProgressDialog(activity);
            pd.setMessage("登録中");
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCancelable(false);
            pd.show();

            LogUtil.d(LogUtil.getTag(), "end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        Response response;

        Request request;

        LogUtil.d(LogUtil.getTag(), "start");

        try {
            // This is the default status: any exception or non-2xx reply leaves CONNECT_ERROR in
            // place, and only an empty "message" in the reply turns it into SUCCEED.
            ART.result = CommunicateDefine.Result.CONNECT_ERROR;

            File file = new File(imagePath);

            // TLS1.2（対応していないサーバーとはTLS1.0まで）でリクエストを作成
            OkHttpClient client;
            // This is a substring test, so any URL containing "https" anywhere gets the spec list
            // allowing TLS 1.2 down to 1.0; other URLs keep OkHttp's default connection specs. The
            // three timeouts are applied separately, not as one total limit.
            if (urlString.contains("https")) {
                ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .build();

                client = new OkHttpClient.Builder()
                        .connectionSpecs(Collections.singletonList(spec))
                        .connectTimeout(CommunicateDefine.timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(CommunicateDefine.timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(CommunicateDefine.timeout, TimeUnit.MILLISECONDS)
                        .build();
            } else {
                client = new OkHttpClient.Builder()
                        .connectTimeout(CommunicateDefine.timeout, TimeUnit.MILLISECONDS)
                        .writeTimeout(CommunicateDefine.timeout, TimeUnit.MILLISECONDS)
                        .readTimeout(CommunicateDefine.timeout, TimeUnit.MILLISECONDS)
                        .build();
            }

            RequestBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("imageFile", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file))
                    .build();

            // Without a saved cookie, the Cookie header is sent with an empty value.
            SharedPreferences preferences = ApplicationController.getInstance().getSharedPreferences("cookie", ApplicationController.MODE_PRIVATE);
            String cookie = preferences.getString("cookie", "");
            request = new Request.Builder()
                    .url(urlString)
                    .header("Cookie", cookie)
                    .post(body)
                    .build();

            try {
                response = client.newCall(request).execute();
                LogUtil.d(LogUtil.getTag(), "response:" + response);

                // Returning here leaves result null and the status at CONNECT_ERROR. For example,
                // an HTTP 500 reply is then reported by onPostExecute as SERVER_ERROR with an
                // empty string.
                if (!response.isSuccessful()) {
                    return null;
                }
                result = response.body().string();
                LogUtil.d(LogUtil.getTag(), "result:" + result);

                JSONObject obj = new JSONObject(result);
                // If "message" is absent, getString throws and the inner catch keeps
                // CONNECT_ERROR, even though result already holds the body.
                if (obj.getString("message").equals("")) {
                    ART.result = CommunicateDefine.Result.SUCCEED;
                } else {
                    ART.result = CommunicateDefine.Result.SERVER_ERROR;
                }
            } catch (Exception e) {
                LogUtil.e(LogUtil.getTag(), e.toString());
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        LogUtil.d(LogUtil.getTag(), "end");
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // A status other than SUCCEED is remapped here. A reply body containing セッションエラー
            // becomes SESSION_ERROR, anything else becomes SERVER_ERROR, and in both cases the
            // callback gets an empty string.
            if (ART.result == CommunicateDefine.Result.SUCCEED) {
                // 結果が無い場合はデバッグ用の画像ファイル名のJSONを返す
                if (callbacks != null && result != null) {
                    callbacks.callbackSetImagePath(result, ART);
                } else {
                    LogUtil.d(LogUtil.getTag(), "デバッグ用の画像パス「test.jpg」をコールバックの引数として返却");
                    // This fixed reply holds an imageFile array containing test.jpg and an empty
                    // message, so a caller that checks the message sees success.
                    callbacks.callbackSetImagePath("{\"imageFile\":[\"test.jpg\"],\"message\":\"\"}", ART);
                }
            } else {
                ART.result = CommunicateDefine.Result.SERVER_ERROR;
                if (result != null && result.contains("セッションエラー")) {
                    ART.result = CommunicateDefine.Result.SESSION_ERROR;
                }
                callbacks.callbackSetImagePath("", ART);
            }

            LogUtil.d(LogUtil.getTag(), "end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        } finally {
            // Because this runs in finally, the spinner opened in onPreExecute is closed even when
            // the callback throws.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.setProgressDrawable(null);
                    pd.setIndeterminateDrawable(null);
                    pd.dismiss();
                }
            }
        }
    }
}
