package com.welbevio.dpmygezpzo;

import android.os.Build;
import android.view.ViewTreeObserver;

class EditActivity$1$22 implements ViewTreeObserver.OnGlobalLayoutListener {
    final EditActivity this$1;

    EditActivity$1$22(EditActivity outer) {
        this.this$1 = outer;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if (Build.VERSION.SDK_INT >= 16) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
