/*
 * Uploads one or more local image files to a server URL in a single multipart POST on a background
 * thread, with a non-cancelable spinner dialog shown while it runs. The constructor stores the
 * activity, URL, paths and listener. onPreExecute shows the dialog. doInBackground builds the
 * OkHttp client and request and records the outcome in apiReturnType and result. onPostExecute
 * turns that outcome into one Callbacks call and dismisses the dialog.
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

/**
 * 画像を送信
 *
 */
public class ContinuousAsyncTaskImageUpload extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    private ProgressDialog progressDialog;
    private Callbacks callbacks;

    private CommunicateDefine.CommReturnType commReturnType;
    /**
     * Status handed to the listener: doInBackground first sets it to CONNECT_ERROR, then sets it
     * to SUCCEED only after a 2xx response body has been read.
     */
    private CommunicateDefine.ApiReturnType apiReturnType;

    private String urlString;
    /**
     * Raw response body text; it stays null unless a successful body was read, and onPostExecute
     * checks for that.
     */
    private String result;
    private String[] imagePath;

    private static final String BOUNDARY = "BoundaryString";

    public ContinuousAsyncTaskImageUpload(Activity activity, String urlString, String[] imagePath, Callbacks callbacks) {

        commReturnType = new CommunicateDefine().new CommReturnType();
        apiReturnType = new CommunicateDefine().new ApiReturnType();

        try {
            this.activity = activity;
            this.urlString = urlString;
            this.imagePath = imagePath;
            this.callbacks = callbacks;
        } catch (Exception error) {
            LogUtil.e(LogUtil.getTag(), error.toString());
            throw error;
        }
    }

    @Override
    protected void onPreExecute() {

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("登録中");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the back key cannot close it; it is dismissed only in the finally
            // block of onPostExecute.
            progressDialog.setCancelable(false);
            progressDialog.show();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception error) {
            LogUtil.e(LogUtil.getTag(), error.toString());
            throw error;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        LogUtil.d(LogUtil.getTag(), "start");


        try {
            // Setting the failure status first means any exception or early return below still
            // leaves a non-success status for onPostExecute to report.
            apiReturnType.result = CommunicateDefine.Result.CONNECT_ERROR;


            // Holds one File per path, in the same order; an empty array leaves the multipart
            // builder with no parts, and OkHttp's build() then throws, which the outer catch logs.
            File[] files = new File[imagePath.length];

            for(int i = 0; i < imagePath.length; i++) {
                files[i] = new File(imagePath[i]);
                LogUtil.d(LogUtil.getTag(), "imagePath:" + imagePath[i]);

            }


            OkHttpClient client;
            // The check matches "https" anywhere in the URL; only in that case are connections
            // limited to MODERN_TLS with TLS 1.2, 1.1 or 1.0.
            if(urlString.contains("https")) {
                ConnectionSpec spec = new ConnectionSpec
                        .Builder(ConnectionSpec.MODERN_TLS)
                        .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                        .build();

                // Each 30000 ms limit applies separately to connecting, writing and reading.
                client = new OkHttpClient.Builder()
                        .connectionSpecs(Collections.singletonList(spec))
                        .connectTimeout(30000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30000, TimeUnit.MILLISECONDS)
                        .readTimeout(30000, TimeUnit.MILLISECONDS)
                        .build();
            } else {
                client = new OkHttpClient.Builder()
                        .connectTimeout(30000, TimeUnit.MILLISECONDS)
                        .writeTimeout(30000, TimeUnit.MILLISECONDS)
                        .readTimeout(30000, TimeUnit.MILLISECONDS)
                        .build();

            }


            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for(int i = 0; i < files.length; i++) {

                // Every file goes under the same field name "imageFile", with its own file name
                // and type image/jpg; the file is read when the body is written during execute, so
                // a missing file fails there.
                builder.addFormDataPart(
                        "imageFile",
                        files[i].getName(),
                        RequestBody.create(MediaType.parse("image/jpg"), files[i])
                );

            }
            RequestBody requestBody = builder.build();

            //リクエストヘッダー Cookie を取得
            SharedPreferences namecookie = ApplicationController.getInstance().getSharedPreferences("cookie", Activity.MODE_PRIVATE);
            // Session cookie stored under key "cookie" in the "cookie" preferences; when none is
            // stored, the header is sent with no value.
            String cookie = namecookie.getString("cookie", "");

            Request request = new Request.Builder()
                    .url(urlString)
                    .header("Cookie", cookie)
                    .post(requestBody)
                    .build();

            try {
                // This is a synchronous call, so it blocks this worker thread for up to the
                // timeouts above.
                Response response = client.newCall(request).execute();

                LogUtil.d(LogUtil.getTag(), "response:" + response);

                if (response.isSuccessful()) {
                    result = response.body().string();
                    LogUtil.d(LogUtil.getTag(), "result:" + result);

                    apiReturnType.result = CommunicateDefine.Result.SUCCEED;

                } else {
                    // A non-2xx reply leaves the status at CONNECT_ERROR and result null, so
                    // onPostExecute reports a failure.
                    return null;
                }
            } catch (Exception error) {
                // Network or file errors are logged here, and the status stays CONNECT_ERROR.
                LogUtil.e(LogUtil.getTag(), error.toString());
            }



        } catch (Exception error) {
            LogUtil.e(LogUtil.getTag(), error.toString());
        }


        LogUtil.d(LogUtil.getTag(), "end");


        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");


            if(apiReturnType.result == CommunicateDefine.Result.SUCCEED) {

                // On success the listener gets the raw body text; with no listener nothing is
                // reported.
                if(callbacks != null && result != null) {
                    callbacks.callbackSetImagePath(result, apiReturnType);
                }

            } else {

                // Every failure status, CONNECT_ERROR included, is reported as SERVER_ERROR and
                // becomes SESSION_ERROR only when a stored body contains the session-error text.
                apiReturnType.result = CommunicateDefine.Result.SERVER_ERROR;
                if(result != null && result.contains("セッションエラー")) {
                    apiReturnType.result = CommunicateDefine.Result.SESSION_ERROR;
                }

                // On failure the listener receives an empty string in place of a body.
                callbacks.callbackSetImagePath("", apiReturnType);
            }


            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception error) {
            LogUtil.e(LogUtil.getTag(), error.toString());
            throw error;

        } finally {
            // Running this in finally closes the dialog even when the callback throws.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.setProgressDrawable(null);
                progressDialog.setIndeterminateDrawable(null);
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Receiver of the outcome, called on the UI thread from onPostExecute with the server's body
     * or "" and the final status.
     */
    public interface Callbacks {
        void callbackSetImagePath(String imagePath, CommunicateDefine.ApiReturnType apiReturnType);
    }
}
