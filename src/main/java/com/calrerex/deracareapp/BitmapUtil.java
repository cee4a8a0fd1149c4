package com.calrerex.deracareapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calrerex.deracareapp.server.AsyncTaskImageDownload;

/**
 * Decodes pictures no larger than the size the screens ask for, so that photos from the camera or
 * the server fit in memory.
 */
public class BitmapUtil {

    /**
     * 画像ファイルを指定サイズ以内に縮小して読み込む。
     * @param path 画像ファイルのパス
     * @param maxWidth 最大幅
     * @param maxHeight 最大高さ
     */
    public static Bitmap createBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // If the first pass cannot read the file, the sizes are set to -1 and the sample size
        // stays 1.
        options.inSampleSize = sampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 受信した画像データを指定サイズ以内に縮小して読み込む (AsyncTaskImageDownloadと同じ処理)。
     * @param size 縦横の最大サイズ
     * @param data 画像データ
     */
    public static Bitmap loadSavedSizeBitmap(int size, byte[] data) {
        return AsyncTaskImageDownload.loadSavedSizeBitmap(size, data);
    }

    /**
     * Doubles until both sides fit. For example, 4000x3000 with a 1000x1000 limit gives 4, which
     * decodes to about 1000x750.
     */
    private static int sampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight) {
        int sampleSize = 1;
        while (options.outWidth / sampleSize > maxWidth || options.outHeight / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
