/*
 * Global layout listener that holds a ViewPhotoActivity but does nothing when layout happens.
 */
package com.welbevio.dpmygezpzo;

import android.view.ViewTreeObserver;

class ViewPhotoActivityClosure implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewPhotoActivity activity;

    ViewPhotoActivityClosure(ViewPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
    }
}
