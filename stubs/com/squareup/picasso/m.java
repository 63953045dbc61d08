// Stand-in for the obfuscated interstitial-ad call EditActivity makes (ads are not rebuilt here): shows nothing.
package com.squareup.picasso;

import android.content.Context;

public class m {
    public static void a(Context context, String placementId) {
    }
}
