// Stand-in for NativeStackBlur (native code, Android only, not served): blurs in Java.
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    // returns a new mutable blurred copy (box blur, horizontal then vertical pass)
    public static Bitmap process(Bitmap original, int radius) {
        int w = original.getWidth(), h = original.getHeight();
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        // Box weights, not stack blur's triangular ones, so results differ slightly.
        blur(pixels, temp, w, h, 1, w, radius);
        blur(temp, pixels, h, w, w, 1, radius);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // blurs `lines` lines of `len` pixels each; pixel k of line l is in[l * lineStep + k * step]
    private static void blur(int[] in, int[] out, int len, int lines, int step, int lineStep, int r) {
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int k = -r; k <= r; k++) {
                int c = in[base + clamp(k, len) * step];
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int k = 0; k < len; k++) {
                out[base + k * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // slide the window: add the pixel entering on the right, drop the one leaving on the left
                int cin = in[base + clamp(k + r + 1, len) * step];
                int cout = in[base + clamp(k - r, len) * step];
                a += (cin >>> 24) - (cout >>> 24);
                red += ((cin >> 16) & 0xFF) - ((cout >> 16) & 0xFF);
                g += ((cin >> 8) & 0xFF) - ((cout >> 8) & 0xFF);
                b += (cin & 0xFF) - (cout & 0xFF);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
