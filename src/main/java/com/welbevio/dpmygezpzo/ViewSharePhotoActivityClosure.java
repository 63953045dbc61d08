/*
 * Global layout listener tied to a ViewSharePhotoActivity whose callback only checks for Jelly
 * Bean or later, acts on neither result and prints any exception.
 */
package com.welbevio.dpmygezpzo;

import android.os.Build;
import android.view.ViewTreeObserver;

class ViewSharePhotoActivityClosure implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewSharePhotoActivity activity;

    ViewSharePhotoActivityClosure(ViewSharePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The catch keeps any exception in this callback from escaping the layout pass.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
