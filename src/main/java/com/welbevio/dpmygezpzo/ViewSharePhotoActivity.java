/*
 * Shows one image from the intent's data path, like the plain photo viewer, and adds a share
 * action to the toolbar. onCreate sets up the ad and toolbar, then tints the share icon. The icon
 * has to be ready before onCreateOptionsMenu puts it on the uCrop menu's crop item. Picking that
 * item wraps the file in a FileProvider content URI and opens a share chooser.
 * onPrepareOptionsMenu keeps the share item shown and the loader item hidden.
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
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welbevio.dpmygezpzo.bitmap.BitmapLoader;
import com.welbevio.dpmygezpzo.other.Util;

import java.io.File;

public class ViewSharePhotoActivity extends BaseActivity {
    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;
    private String pathSaved;
    /**
     * Tinted share icon, filled in onCreate and set on the crop menu item in onCreateOptionsMenu.
     */
    private Drawable menuItemCropIconShare;
    private MenuItem menuItemCrop;
    private ImageView ivphoto;
    private AdView fbAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewsharephoto);

        // Ads
        fbAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);
        adContainer.addView(fbAdView);
        fbAdView.loadAd();

        Intent intent = getIntent();
        setupViews(intent);

        // Must come after setupViews: the tint uses mToolbarWidgetColor, which is still 0 before
        // that.
        menuItemCropIconShare = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_share);
        // Gives this drawable its own state so the tint does not spread to other uses of the same
        // resource.
        menuItemCropIconShare.mutate();
        menuItemCropIconShare.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);


        pathSaved = new File(intent.getData().getPath()).getAbsolutePath();
        ivphoto = findViewById(R.id.ivphoto);
        Bitmap bitMap = BitmapLoader.load(this, new int[]{1024, 1024}, pathSaved);
        ivphoto.setImageBitmap(bitMap);
    }

    @Override
    protected void onDestroy() {
        fbAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_crop) {
            try {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // The authority comes from the provider string resource; FileProvider throws if
                // the file is outside the paths it is configured to serve.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getResources().getString(R.string.provider), new File(pathSaved)));
                Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
                // NEW_TASK lets the chooser start as its own task from this activity context.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooserIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "Couldn't share photo, error", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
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

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

    }

    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain both menu_crop and menu_loader, since both are looked up
        // by id here and in onPrepareOptionsMenu.
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        // Depends on menuItemCropIconShare having been set in onCreate; a null icon would leave
        // the item without one.
        menu.findItem(R.id.menu_crop).setIcon(menuItemCropIconShare);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is shown, so share is always visible and the loader always
        // hidden; findItem returning null would throw.
        MenuItem menuItem = menu.findItem(R.id.menu_crop);
        menuItem.setVisible(true);
        menuItem = menu.findItem(R.id.menu_loader);
        menuItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
