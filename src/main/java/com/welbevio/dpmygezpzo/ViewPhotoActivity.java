/*
 * Shows one image, read from the file path in the launching intent's data URI, under a toolbar
 * styled from intent extras, with a banner ad below. onCreate attaches and loads the ad, then
 * setupViews reads colors and title from the extras and hands off to setupAppBar to style the
 * toolbar. Only after that is the bitmap loaded through BitmapLoader with a 1024 by 1024 size. The
 * toolbar's cross icon finishes the activity, and onDestroy releases the ad view.
 */
package com.welbevio.dpmygezpzo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welbevio.dpmygezpzo.bitmap.BitmapLoader;
import com.welbevio.dpmygezpzo.other.Util;

import java.io.File;

public class ViewPhotoActivity extends BaseActivity {
    /**
     * Toolbar background, widget tint and title, read from the intent in setupViews and applied in
     * setupAppBar.
     */
    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;
    /**
     * Absolute path of the shown image, taken only from the path part of the intent's data URI.
     */
    private String pathSaved;
    private ImageView ivphoto;
    /**
     * Created in onCreate and destroyed in onDestroy.
     */
    private AdView fbAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewphoto);

        // Ads
        fbAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);
        adContainer.addView(fbAdView);
        fbAdView.loadAd();

        Intent intent = getIntent();
        // Must follow setContentView, because setupAppBar looks up the toolbar in the inflated
        // layout.
        setupViews(intent);

        // The launching intent must carry data with a path; a null data URI would throw here.
        pathSaved = new File(intent.getData().getPath()).getAbsolutePath();
        ivphoto = findViewById(R.id.ivphoto);
        Bitmap bitMap = BitmapLoader.load(this, new int[]{1024, 1024}, pathSaved);
        ivphoto.setImageBitmap(bitMap);

        loadPopup();
    }

    @Override
    protected void onDestroy() {
        fbAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation icon arrives as android.R.id.home, so tapping the cross closes
        // the viewer; the item still passes to super.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        // The extra keys are the ones the uCrop library uses, and the defaults are uCrop's own
        // toolbar colors, which is why PrivateResource lint is suppressed.
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");

        // A missing or empty title extra falls back to the viewphoto string.
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources().getString(R.string.viewphoto);

        setupAppBar();
    }

    private void setupAppBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(mToolbarColor);

        // Set all of the Toolbar coloring
        toolbar.setTitleTextColor(mToolbarWidgetColor);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        toolbarTitle.setTypeface(myTypeface);

        // Color buttons inside the Toolbar
        Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        stateButtonDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(stateButtonDrawable);

        // The custom title TextView already shows the text, so the action bar's own title is
        // turned off to avoid showing it twice.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; key handling is unchanged from the base activity.
        return super.onKeyDown(keyCode, event);
    }

    private void loadPopup() {
    }

    private void requestNewInterstitial() {
    }
}
