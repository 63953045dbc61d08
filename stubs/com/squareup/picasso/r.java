// Stand-in for the obfuscated interstitial-ad call SaveActivity makes (ads are not rebuilt here): shows nothing.
package com.squareup.picasso;

import android.content.Context;

public class r {
    private static final r instance = new r();

    public static r a() {
        return instance;
    }

    public void a(Context context, String placementId) {
    }
}
