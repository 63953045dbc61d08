/*
 * Shows a fixed web page in a WebView when the device has a network connection, and a tappable
 * no-internet image when it does not. onResume runs the connectivity check each time the screen
 * comes to the front and reloads the page, and tapping the image repeats the same check. Links
 * starting with "http" that are clicked inside the page are not loaded in the WebView. The text
 * after the first "=" becomes a package id for a market details intent, which is pinned to the
 * store activity if one is found; otherwise the link opens in an external viewer. The toolbar is
 * styled from optional intent extras.
 */
package com.welbevio.dpmygezpzo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welbevio.dpmygezpzo.other.DisplayUtil;
import com.welbevio.dpmygezpzo.other.Util;

import java.util.List;

public class MoreActivity extends BaseActivity {

    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;

    private WebView wview;
    private ImageView ivnointernet;

    /**
     * This page loads on every successful connectivity check, both in onResume and when the
     * no-internet image is tapped.
     */
    private String link = "https://apps.example/more/index.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        setupViews(getIntent());

        // Any failure while configuring the WebView is swallowed; later code still uses wview as
        // found by findViewById.
        try {
            wview = findViewById(R.id.wview);
            wview.getSettings().setJavaScriptEnabled(true);
            wview.setScrollbarFadingEnabled(false);
            wview.setVerticalScrollBarEnabled(false);
            wview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                    // Returning true tells the WebView the app handled the URL itself; URLs with
                    // other schemes return false and load inside the WebView.
                    if (url != null && url.startsWith("http")) {
                        try {
                            boolean ok = false;
                            // Splitting on "=" takes the piece between the first and second "=" as
                            // the id, so a link ending in ?id=a.b gives a.b; with no "=", arr[1]
                            // throws and the catch opens the link externally.
                            String[] arr = url.split("\\=");
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + arr[1]));
                            List<ResolveInfo> otherApps = view.getContext().getPackageManager().queryIntentActivities(i, 0);
                            for (ResolveInfo otherApp : otherApps) {
                                // Only an activity of the package com.android.vending is used;
                                // pinning its component avoids a chooser, and ok records that it
                                // was started.
                                if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                                    ActivityInfo otherAppActivity = otherApp.activityInfo;
                                    ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    i.setComponent(componentName);
                                    ok = true;
                                    view.getContext().startActivity(i);
                                    break;
                                }
                            }
                            // With no matching store activity, the original link goes to whatever
                            // handles ACTION_VIEW for it.
                            if (!ok) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                view.getContext().startActivity(intent);
                            }
                        } catch (Exception e) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        }
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Clears the WebView cache, disk files included, after every page load, so
                    // each visit fetches the page again.
                    view.clearCache(true);
                }
            });
        } catch (Exception e) {
        }

        int displayW = DisplayUtil.getDisplayWidthPixels(MoreActivity.this);

        ivnointernet = findViewById(R.id.ivnointernet);
        // The no-internet image is a centered square half the screen width on a side, for example
        // 540 by 540 px on a display 1080 px wide.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayW / 2, displayW / 2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivnointernet.setLayoutParams(lp);
        ivnointernet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same check as in onResume; on success the image hides and the page
                // loads, otherwise the visible state stays as it was.
                if (isOnline()) {
                    ivnointernet.setVisibility(View.GONE);
                    wview.setVisibility(View.VISIBLE);
                    wview.loadUrl(link);
                } else {
                    ivnointernet.setVisibility(View.VISIBLE);
                    wview.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, so the page reloads each time the
        // device is online.
        if (isOnline()) {
            ivnointernet.setVisibility(View.GONE);
            wview.setVisibility(View.VISIBLE);
            wview.loadUrl(link);
        } else {
            ivnointernet.setVisibility(View.VISIBLE);
            wview.setVisibility(View.GONE);
        }
    }

    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // A connection that is still being set up already counts as online.
            return (netInfo != null && netInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            // Any exception, such as a SecurityException when the network-state permission is
            // missing, is treated as offline.
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The navigation icon acts like the back button; super still runs afterwards.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");

        // A missing or empty title extra falls back to the moreapps string.
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources().getString(R.string.moreapps);

        setupAppBar();
    }

    private void setupAppBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);

        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);
        Typeface tf = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        toolbarTitle.setTypeface(tf);

        // mutate keeps the tint from affecting other users of the same cross drawable.
        Drawable backImage = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        backImage.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backImage);

        setSupportActionBar(toolbar);

        ActionBar action = getSupportActionBar();
        // Turning off the built-in title leaves only the custom TextView with the asset font
        // visible.
        if (action != null) {
            action.setDisplayShowTitleEnabled(false);
        }
    }

}
