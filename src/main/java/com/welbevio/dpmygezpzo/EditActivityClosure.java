/*
 * Global layout listener bound to an EditActivity; the view tree calls onGlobalLayout after layout
 * passes, and any exception raised there is printed, not rethrown.
 */
package com.welbevio.dpmygezpzo;

import android.os.Build;
import android.view.ViewTreeObserver;

class EditActivityClosure implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditActivity activity;

    EditActivityClosure(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
