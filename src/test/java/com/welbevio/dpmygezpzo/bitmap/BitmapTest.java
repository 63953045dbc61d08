/*
 * Robolectric tests of BitmapLoader.load, which downsamples a file to fit a maximum size, and
 * BitmapProcessing.applyMask, which cuts a mask-sized region out of a source.
 */
package com.welbevio.dpmygezpzo.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BitmapTest {

    @Test
    public void loadDownsamplesToFitTheMaximum() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Bitmap loaded = BitmapLoader.load(RuntimeEnvironment.getApplication(), new int[]{150, 150}, file.getPath());
        assertEquals(100, loaded.getWidth());
        assertEquals(75, loaded.getHeight());
    }

    @Test
    public void applyMaskKeepsSourceUnderMaskWithMaskAlpha() {
        Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        source.setPixel(8, 8, Color.RED);
        Bitmap mask = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.WHITE);
        mask.setPixel(1, 0, Color.TRANSPARENT);

        Bitmap result = BitmapProcessing.applyMask(source, mask, 8, 8);
        assertEquals(4, result.getWidth());
        assertEquals(Color.RED, result.getPixel(0, 0));
        assertEquals(Color.BLUE, result.getPixel(0, 1));
        assertEquals(0, Color.alpha(result.getPixel(1, 0)));
        // beyond the source's edge
        assertEquals(0, Color.alpha(result.getPixel(3, 3)));
    }
}
