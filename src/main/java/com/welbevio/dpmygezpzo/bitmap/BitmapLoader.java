/*
 * Each loader decodes its source twice. The first pass, with inJustDecodeBounds set, only fills
 * outWidth and outHeight. sampleSize turns those dimensions into a power-of-two step, and the
 * second pass decodes with that step. The three entry points differ only in where the bytes come
 * from: a file path, a drawable resource or an asset.
 */
package com.welbevio.dpmygezpzo.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

// decodes a bitmap scaled down (by a power of two) to fit maxSize[0] x maxSize[1]
public class BitmapLoader {

    /**
     * The context is not used when reading from a file path.
     */
    public static Bitmap load(Context context, int[] maxSize, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        // inJustDecodeBounds has to be cleared first, or this pass would again produce dimensions
        // only and no bitmap.
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static Bitmap loadFromResource(Context context, int[] maxSize, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static Bitmap loadFromAsset(Context context, int[] maxSize, String assetPath) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The bounds pass consumes this stream, so it is closed and the asset is opened a
            // second time for the real decode.
            InputStream in = context.getAssets().open(assetPath);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            options.inSampleSize = sampleSize(options, maxSize);
            options.inJustDecodeBounds = false;
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Doubles the step until both sides, divided by it, fit the limits. For a 1000x600 image and a
     * 256x256 limit, a step of 1 gives width 1000 and a step of 2 gives 500, both too wide; a step
     * of 4 gives 250x150, so the result is 4. An image that already fits gets a step of 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int[] maxSize) {
        int sample = 1;
        while (options.outWidth / sample > maxSize[0] || options.outHeight / sample > maxSize[1]) {
            sample *= 2;
        }
        return sample;
    }
}
