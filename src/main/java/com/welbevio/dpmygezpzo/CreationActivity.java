/*
 * Lists the images whose stored file path runs through a folder named by Util.ALBUM, newest first,
 * in a grid, and opens ViewSharePhotoActivity for the one tapped. onCreate sets the layout,
 * attaches a banner ad and styles the toolbar from optional intent extras. It then queries
 * MediaStore once and shows either a placeholder image or the grid. The images list is shared by
 * the grid adapter and the click listener, so a grid position is also an index into it.
 */
package com.welbevio.dpmygezpzo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.welbevio.dpmygezpzo.adapter.AlbumAdapter;
import com.welbevio.dpmygezpzo.other.Util;

import java.util.ArrayList;

public class CreationActivity extends BaseActivity {

    private ImageView ivnophoto;

    /**
     * Toolbar background color, widget color and title text; setupViews fills them before
     * setupAppBar reads them.
     */
    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;

    /**
     * File paths from getAllShownImagesPath, in the order the grid shows them; it is never null
     * after onCreate, because the query helper returns an empty list when the query fails.
     */
    private ArrayList<String> images;

    private AdView fbAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);

        fbAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);// actually it's LinearLayout
        adContainer.addView(fbAdView);
        fbAdView.loadAd();

        // Must run after setContentView, because setupAppBar looks up the toolbar in the inflated
        // layout.
        setupViews(getIntent());

        // The query runs only here, so images saved while this screen is open appear only after
        // the activity is recreated.
        images = getAllShownImagesPath();

        ivnophoto = findViewById(R.id.ivnophoto);
        // With no match, or a failed query, only the placeholder shows, and the grid gets no
        // adapter and no click listener.
        if (images.isEmpty()) {
            ivnophoto.setVisibility(View.VISIBLE);
        } else {
            ivnophoto.setVisibility(View.GONE);
            GridView ga = findViewById(R.id.gvalbum);
            AlbumAdapter adapter = new AlbumAdapter(images, CreationActivity.this);
            ga.setAdapter(adapter);

            ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    if (images != null && !images.isEmpty()) {
                        Intent intent = new Intent().setClass(CreationActivity.this, ViewSharePhotoActivity.class);
                        // The raw path string becomes the intent data; a path such as
                        // /x/ALBUM/a.jpg parses to a URI with no scheme, only a path.
                        intent.setData(Uri.parse(images.get(position)));
                        startActivity(intent);
                    }
                }
            });
        }

        loadPopup();
    }

    @Override
    protected void onDestroy() {
        // Releases the banner created in onCreate; it is created on every onCreate, so it is not
        // null here.
        fbAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tinted cross navigation icon closes the screen; super still runs and its result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        // Each extra falls back to a resource value when it is absent; the title also falls back
        // when it is present but empty, since TextUtils.isEmpty covers both null and "".
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");

        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources().getString(R.string.mycreation);

        setupAppBar();
    }

    private void setupAppBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);

        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);
        Typeface tf= Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        toolbarTitle.setTypeface(tf);

        // mutate gives this screen its own drawable state, so the color filter does not tint the
        // same icon used elsewhere.
        Drawable backImage = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        backImage.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backImage);

        setSupportActionBar(toolbar);

        ActionBar action = getSupportActionBar();
        if (action != null) {
            // Hides the action bar's own title, so only the custom TextView with the asset font
            // shows it.
            action.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the activity directly; super.onKeyDown still runs and its result is
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private ArrayList<String> getAllShownImagesPath() {
        ArrayList<String> ls = new ArrayList<String>();
        try {
            Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // The LIKE pattern matches any path with a directory segment exactly equal to
            // Util.ALBUM at any depth, subfolders included; DATE_ADDED DESC puts the newest first.
            Cursor cursor = getContentResolver().query(uri, projection, MediaStore.MediaColumns.DATA + " like ? ", new String[]{"%/" + Util.ALBUM + "/%"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // If the query returns null or the column is missing, the exception is caught below
            // and the empty list is returned.
            int column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            while (cursor.moveToNext()) {
                String absolutePathOfImage = cursor.getString(column_index_data);
                ls.add(absolutePathOfImage);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ls;
    }

    private void loadPopup() {
    }

    private void requestNewInterstitial() {
    }
}
