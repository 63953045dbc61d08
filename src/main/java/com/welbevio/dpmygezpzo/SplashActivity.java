/*
 * Shows a splash screen with the app name in a custom font and a logo sized from the screen width,
 * then closes itself and opens MainActivity after about one second. onCreate lays out the views
 * and starts a CountDownTimer whose finish callback does the switch. onDestroy cancels that timer,
 * so a splash destroyed early never launches the main screen.
 */
package com.welbevio.dpmygezpzo;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevio.dpmygezpzo.other.DisplayUtil;
import com.welbevio.dpmygezpzo.other.Util;

public class SplashActivity extends BaseActivity {
    /**
     * Kept so onDestroy can cancel the pending switch; it stays null until startTimer runs.
     */
    private CountDownTimer cTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView appName = findViewById(R.id.appname);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        appName.setTypeface(myTypeface);

        // set params of logo
        int displayWidth = DisplayUtil.getDisplayWidthPixels(this);
        ImageView logo = findViewById(R.id.ivlogo);
        // The logo is a square two sevenths of the screen width, e.g. 1080 px wide gives 2160 / 7
        // = 308 px by integer division.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(displayWidth * 2 / 7, displayWidth * 2 / 7);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.appname);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // setMargins takes raw pixels, so the 90 px gap under the logo looks smaller on denser
        // screens.
        layoutParams.setMargins(0, 0, 0, 90);
        logo.setLayoutParams(layoutParams);

        // Start timer
        loadPopup();
        startTimer();
    }

    void startTimer() {
        // Runs 1003 ms with 1000 ms ticks; onTick is empty, so only onFinish matters, about one
        // second after start.
        cTimer = new CountDownTimer(1003, 1000) {
            public void onTick(long millisUntilFinished) { }
            public void onFinish() {
                Intent intent = new Intent().setClass(SplashActivity.this, MainActivity.class);
                // Finishing the splash keeps it off the back stack, so Back from MainActivity does
                // not return here.
                finish();
                startActivity(intent);
            }
        };
        cTimer.start();
    }

    /**
     * The null check covers a destroy before startTimer, and any exception from cancel is
     * swallowed.
     */
    void cancelTimer() {
        try {
            if (cTimer != null) cTimer.cancel();
        }
        catch(Exception e){}
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onFinish from opening MainActivity after the splash has gone.
        cancelTimer();
        super.onDestroy();
    }

    private void loadPopup() {
    }

    private void requestNewInterstitial() {
    }

}
