// Stand-in for Facebook Audience Network's banner (ads are not rebuilt here): an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // nothing is loaded, so the banner takes no room
        setMeasuredDimension(0, 0);
    }
}
