/*
 * Pixel helpers that work on packed ARGB ints. invert2 and applyMask copy a bitmap's pixels into
 * an int array, rewrite each value, and write the array into a new ARGB_8888 bitmap. resizeBitmap
 * simply scales.
 */
package com.welbevio.dpmygezpzo.bitmap;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapProcessing {

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        // Scales to exactly width by height with filtering, so the aspect ratio is not preserved.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // inverts the colour channels, keeps the alpha
    public static Bitmap invert2(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // For 0x80123456 the alpha byte 0x80 stays and the colour bits become 0xEDCBA9, giving
            // 0x80EDCBA9.
            pixels[i] = (pixels[i] & 0xFF000000) | (~pixels[i] & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // the part of source under the mask placed at (x, y), with the mask's alpha;
    // what falls outside the source stays transparent
    public static Bitmap applyMask(Bitmap source, Bitmap mask, int x, int y) {
        int w = mask.getWidth(), h = mask.getHeight();
        int[] pixels = new int[w * h];
        // Clips the mask's rectangle to the source. For a 100x100 source and a 40x40 mask placed
        // at (-10, 20), this gives left 0, top 20, right 30 and bottom 60.
        int left = Math.max(x, 0), top = Math.max(y, 0);
        int right = Math.min(x + w, source.getWidth()), bottom = Math.min(y + h, source.getHeight());
        if (right > left && bottom > top) {
            // The offset places the copied block at its spot inside the mask. In the example above
            // it is (20 - 20) * 40 + (0 + 10) = 10, so each row starts ten pixels in, and the
            // first ten columns stay zero, which is fully transparent.
            source.getPixels(pixels, (top - y) * w + (left - x), w, left, top, right - left, bottom - top);
        }

        int[] maskPixels = new int[w * h];
        mask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // The two alphas multiply: a half-opaque mask pixel (128) over an opaque source pixel
            // (255) gives 128, and any pixel left at zero stays at 0.
            int alpha = Color.alpha(maskPixels[i]) * Color.alpha(pixels[i]) / 255;
            pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
