/*
 * Downloads one image on a background thread and returns it on the UI thread through one of two
 * callback interfaces. The first constructor is for callers that want the raw bytes (types 0 and
 * 2) and shows a blocking progress dialog when an activity is given. The second is for filling an
 * ImageView (type 1): it checks ImageCache first, otherwise downloads, shrinks the picture to
 * about 1000px and stores it in the cache. doInBackground writes the shared fields bytes, result
 * and ART, and onPostExecute reads them to pick the callback. Each request is a POST with an empty
 * body and the saved cookie.
 */
package com.calrerex.deracareapp.server;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.ImageCache;
import com.calrerex.deracareapp.LogUtil;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.TlsVersion;

/**
 * 画像のダウンロード処理
 */
public class AsyncTaskImageDownload extends AsyncTask<Void, Void, Void> {
    private CommunicateDefine CD = new CommunicateDefine();
    /**
     * ART is an inner-class instance, so CD must be created first; its result is written on the
     * background thread and read in onPostExecute.
     */
    private CommunicateDefine.ApiReturnType ART = CD.new ApiReturnType();

    private byte[] bytes;
    private Bitmap result;
    private Activity activity;
    private ProgressDialog pd;
    private String urlString;
    private int mType;
    private String tag;
    private BitmapCallbacks bitmapCallbacks;
    private Callbacks callbacks;

    /**
     * A soft reference keeps a pending download from holding the view alive; the byte-download
     * constructor stores an empty reference whose get() returns null.
     */
    private final SoftReference<ImageView> imageViewReference;

    public interface BitmapCallbacks {
        void callbackBitmap(Bitmap b, CommunicateDefine.ApiReturnType art, ImageView imageView);
    }

    public interface Callbacks {
        void callbackImagePath(byte[] bytes, CommunicateDefine.ApiReturnType art);
    }

    /**
     * The type selects the branch in onPostExecute; types 0 and 2 both hand the downloaded bytes
     * to callbacks.
     */
    public AsyncTaskImageDownload(Activity a, String urlString, Callbacks callbacks, int type) {
        try {
            this.activity = a;
            this.urlString = urlString;
            this.callbacks = callbacks;
            this.mType = type;
            this.imageViewReference = new SoftReference<>(null);

            LogUtil.d(LogUtil.getTag(), urlString);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    // 非同期で画像をimageViewにセットする用
    public AsyncTaskImageDownload(String url, ImageView v, Activity a, BitmapCallbacks bitmapCallbacks) {
        try {
            activity = a;
            urlString = url;
            // The tag is captured now and compared with the view's tag when the download finishes,
            // so a view that has since been given another tag is not sent this image; a null tag
            // throws here, and the exception is logged and rethrown.
            tag = v.getTag().toString();
            mType = 1;
            this.bitmapCallbacks = bitmapCallbacks;
            this.imageViewReference = new SoftReference<>(v);

            LogUtil.d(LogUtil.getTag(), urlString);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Only the byte-download types block the screen with a dialog; type 1 loads with no
            // dialog.
            if (activity != null && (mType != 1)) {
                pd = new ProgressDialog(activity);
                pd.setMessage("取得中");
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setCancelable(false);
                pd.show();
            }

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
        MediaType MTYPE = MediaType.parse("text/plain");

        LogUtil.d(LogUtil.getTag(), "start");

        try {
            // The result starts as a failure and stays that way unless a later step marks success,
            // for example when the call times out and the exception is caught below.
            ART.result = CommunicateDefine.Result.CONNECT_ERROR;

            // キャッシュから画像を取得
            if (mType == 1) {
                result = ImageCache.getImage(urlString);
                // A cache hit marks success without any network call. On a miss, result stays null
                // and the download below runs; types 0 and 2 never set result, so they always
                // download.
                ART.result = CommunicateDefine.Result.SUCCEED;
            }

            if (result == null) {
                LogUtil.d(LogUtil.getTag(), "キャッシュに画像がありませんでした");
                OkHttpClient client;

                // TLS1.2（対応していないサーバーとはTLS1.0まで）でリクエストを作成
                if (urlString.contains("https")) {
                    // Keeps the modern cipher suites but allows TLS 1.0 through 1.2.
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

                // The request is a POST, so it needs a body, even an empty one.
                RequestBody body = RequestBody.create(MTYPE, "");

                SharedPreferences preferences = ApplicationController.getInstance().getSharedPreferences("cookie", ApplicationController.MODE_PRIVATE);
                // With no saved cookie, an empty Cookie header is sent.
                String cookie = preferences.getString("cookie", "");
                request = new Request.Builder()
                        .url(urlString)
                        .header("Cookie", cookie)
                        .post(body)
                        .build();

                try {
                    response = client.newCall(request).execute();
                    LogUtil.d(LogUtil.getTag(), "response:" + response);

                    if (!response.isSuccessful()) {
                        // An early return still runs onPostExecute. Types 0 and 2 then see
                        // CONNECT_ERROR and receive null. Type 1 already has SUCCEED, but result
                        // is null, so no callback fires.
                        return null;
                    }
                    // 1000pxに縮小する
                    bytes = response.body().bytes();
                    // Success only once the whole body has been read.
                    ART.result = CommunicateDefine.Result.SUCCEED;
                    if (mType == 1) {
                        // The raw bytes are dropped once decoded so that only the smaller bitmap
                        // stays in memory.
                        result = loadSavedSizeBitmap(1000, bytes);
                        bytes = null;
                        ImageCache.setImage(urlString, result);
                    }
                } catch (OutOfMemoryError e) {
                    LogUtil.e(LogUtil.getTag(), e.toString());
                } catch (Exception e) {
                    LogUtil.e(LogUtil.getTag(), e.toString());
                }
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

            // The type chosen by the constructor picks which callback receives the outcome.
            if (mType == 0) {
                if (ART.result == CommunicateDefine.Result.SUCCEED) {
                    callbacks.callbackImagePath(bytes, ART);
                } else {
                    callbacks.callbackImagePath(null, ART);
                }
            } else if (mType == 1) {
                if (ART.result == CommunicateDefine.Result.SUCCEED &&
                        imageViewReference != null &&
                        result != null) {
                    final ImageView imageView = imageViewReference.get();
                    // The view's current tag must still match the one captured in the constructor
                    // before the bitmap is delivered.
                    if (imageView != null && tag.equals(imageView.getTag())) {
                        bitmapCallbacks.callbackBitmap(result, ART, imageView);
                    }
                }
            } else if (mType == 2) {
                if (ART.result == CommunicateDefine.Result.SUCCEED) {
                    callbacks.callbackImagePath(bytes, ART);
                } else {
                    callbacks.callbackImagePath(null, ART);
                }
            }

            LogUtil.d(LogUtil.getTag(), "end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        } finally {
            // The finally block closes the dialog even when a callback throws.
            if (pd != null) {
                if (pd.isShowing()) {
                    pd.setProgressDrawable(null);
                    pd.setIndeterminateDrawable(null);
                    pd.dismiss();
                }
            }
        }
    }

    // 画像が大きいため縮小して表示する
    public static Bitmap loadSavedSizeBitmap(int pxSize, byte[] bytes) {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // This first pass decodes no pixels; it only fills outWidth and outHeight.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);

            // 適切なinSampleSizeを計算する
            int w = option.outWidth;
            int h = option.outHeight;
            if (pxSize < Math.max(w, h)) {
                // Example with a 4000x3000 image and pxSize 1000: 4000 is larger than 1000, so
                // inSampleSize = 4000/1000 + 1 = 5. The decoder rounds this down to a power of
                // two, 4, which gives 1000x750. A 1500px side gives 2, which gives 750. Images of
                // 1000px or less are not sampled.
                option.inSampleSize = Math.max(w, h) / pxSize + 1;
            }
            option.inJustDecodeBounds = false;
            option.inPurgeable = true;
            // ARGB_4444で読み込む
            option.inPreferredConfig = Bitmap.Config.ARGB_4444;

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, option);
        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // When memory runs out, null is returned, so the caller has no bitmap to cache or
            // show.
            return null;
        }
    }
}
