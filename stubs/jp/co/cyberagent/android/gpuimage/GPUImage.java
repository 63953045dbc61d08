// Stand-in for GPUImage, which renders with OpenGL ES (Robolectric has none):
// it holds the image and the filter, and hands the image back unfiltered.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter;

    void setImage(Bitmap image) {
        this.image = image;
    }

    void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        // Returns the input, not a copy.
        return image;
    }
}
