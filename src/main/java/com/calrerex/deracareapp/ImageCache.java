/*
 * Keeps one app-wide map from file path to bitmap, holding each bitmap through a SoftReference so
 * the garbage collector can reclaim it when memory is short. Because of that, getImage returns
 * null both for an unknown path and for an entry whose bitmap has been collected. clearCache
 * recycles every bitmap that is still live and then drops all entries.
 */
package com.calrerex.deracareapp;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
    private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 画像をキャッシュから取得
     *
     * @param filePath
     * @return Bitmap
     */
    public static Bitmap getImage(String filePath) {
        try {
            if (cache.containsKey(filePath)) {
                SoftReference<Bitmap> reference = cache.get(filePath);

                if (reference != null) {
                    LogUtil.d(LogUtil.getTag(), "キャッシュに画像があります");
                    // get() returns null if the bitmap was reclaimed; the stale entry stays in the
                    // map until setImage overwrites it or clearCache runs.
                    return reference.get();
                }
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return null;
    }

    /**
     * 画像をキャッシュに設定
     *
     * @param filePath
     * @param bitmap
     */
    public static void setImage(String filePath, Bitmap bitmap) {
        try {
            // Putting an existing path replaces its reference; the bitmap it pointed to is not
            // recycled here.
            cache.put(filePath, new SoftReference<Bitmap>(bitmap));

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * キャッシュをクリアする
     */
    public static void clearCache() {
        try {
            //クリアする前にすべての画像を解放する
            for (Map.Entry<String, SoftReference<Bitmap>> entry : cache.entrySet()) {
                Bitmap bitmap = entry.getValue().get();
                if (bitmap != null) {
                    // recycle frees the pixel memory, so no view may draw one of these bitmaps
                    // after the cache is cleared.
                    bitmap.recycle();
                }
            }

            //キャッシュをクリア
            cache.clear();
            cache = null;
            cache = new HashMap<String, SoftReference<Bitmap>>();

            LogUtil.d(LogUtil.getTag(), "キャッシュをクリアしました");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
