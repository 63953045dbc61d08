package com.welbevio.dpmygezpzo.other;

import android.view.View;

public class Util {
    public static final String FONT_MAIN = "fonts/Roboto-Regular.ttf";
    // album folder under Pictures where the edited photos are saved
    public static final String ALBUM = "DPMaker";

    // position of the view relative to the activity's root view
    public static int getRelativeLeft(View myView) {
        // Sums layout positions up to the root's direct child; scroll offsets and translations are
        // not included.
        if (myView.getParent() == myView.getRootView()) {
            return myView.getLeft();
        }
        return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Same walk as getRelativeLeft, for the top edge.
     */
    public static int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView()) {
            return myView.getTop();
        }
        return myView.getTop() + getRelativeTop((View) myView.getParent());
    }
}
