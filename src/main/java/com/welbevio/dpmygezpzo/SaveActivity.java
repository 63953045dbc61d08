/*
 * Shows a thumbnail of a saved photo, three share buttons for installed apps and a button for the
 * system share chooser. The path of the launching intent's data names the file; it is kept in
 * pathSaved and used for the thumbnail, for the full-size viewer and for the FileProvider URI
 * passed to share targets. Share targets come from a query for activities that accept an image
 * ACTION_SEND. addPackage moves those whose package name contains a listed fragment to the front,
 * in fragment order. mergeAll then appends the rest and writes the result back into listResolve,
 * so the three slots show the highest-ranked apps.
 */
package com.welbevio.dpmygezpzo;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.r;
import com.welbevio.dpmygezpzo.bitmap.BitmapLoader;
import com.welbevio.dpmygezpzo.other.DisplayUtil;
import com.welbevio.dpmygezpzo.other.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends AppCompatActivity {

    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;

    /**
     * Scratch lists used for ranking: ls holds matched package names and lri the entries in their
     * chosen order; mergeAll sets both to null, so addPackage must not run after it.
     */
    private List<String> ls;
    /**
     * Share-capable activities from the package query; mergeAll reorders this list in place, and
     * the three slots then read it by index.
     */
    private List<ResolveInfo> listResolve;
    private List<ResolveInfo> lri;

    /**
     * Absolute path of the saved image, shared by the thumbnail, the viewer and both share paths.
     */
    private String pathSaved;

    private AdView fbAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        fbAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);// actually it's LinearLayout
        adContainer.addView(fbAdView);
        fbAdView.loadAd();

        Intent intent = getIntent();
        setupViews(intent);


        int displayW = DisplayUtil.getDisplayWidthPixels(SaveActivity.this);
        int margin = DisplayUtil.dip2px(SaveActivity.this, 10.0F);

        Typeface tf = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);

        ImageView ivsharephoto = findViewById(R.id.ivsharephoto);
        // The thumbnail is a square one third of the screen width, placed below R.id.tvviewlager
        // with a 10 dp top margin; on a 1080 px wide display that is 360 by 360 px.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(displayW / 3, displayW / 3);
        lp.addRule(RelativeLayout.BELOW, R.id.tvviewlager);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lp.setMargins(0, margin, 0, 0);
        ivsharephoto.setLayoutParams(lp);
        // The launching intent must carry a data URI; only its path part is kept, and a missing
        // data URI throws here.
        pathSaved = new File(intent.getData().getPath()).getAbsolutePath();
        ivsharephoto.setImageBitmap(BitmapLoader.load(SaveActivity.this, new int[]{720, 720}, pathSaved));

        ivsharephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("qqq", "onClick1");
                try {
                    // Opens ViewPhotoActivity with the saved path as data; a failure to start it
                    // is printed, not thrown.
                    Intent intent = new Intent().setClass(SaveActivity.this, ViewPhotoActivity.class);
                    intent.setData(Uri.parse(pathSaved));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tvallshare = findViewById(R.id.tvshare);
        tvallshare.setTypeface(Typeface.createFromAsset(getAssets(), Util.FONT_MAIN));

        PackageManager packageManager = getPackageManager();
        // This intent serves only the package query; its Uri.fromFile extra is never sent, because
        // the actual shares attach a FileProvider URI instead.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));
        listResolve = packageManager.queryIntentActivities(shareIntent, 0);
        ls = new ArrayList<String>();
        lri = new ArrayList<ResolveInfo>();
        // Each call appends every target whose package name contains the fragment, so the order of
        // these calls sets the ranking of the first slots.
        addPackage("facebook.katana");
        addPackage("instagram.android");
        addPackage("facebook.orca");
        addPackage("snapchat.android");
        addPackage("whatsapp");
        addPackage("pinterest");
        addPackage("twitter.android");
        addPackage("naver.line.android");
        addPackage("viber.voip");
        addPackage("linkedin.android");
        addPackage("android.imoim");

        // For example, a query result of [mail, whatsapp, facebook.katana] becomes
        // [facebook.katana, whatsapp, mail] here.
        mergeAll();

        // A slot is filled only when that many targets exist; otherwise it keeps its layout
        // defaults and gets no click listener. Whatever the local variable names say, each slot
        // shows the entry at its index.
        if (listResolve.size() > 0) {
            ImageView facebookShare = findViewById(R.id.ivshare1);
            final TextView textFacebookShare = findViewById(R.id.tvshare1);
            final ResolveInfo info = listResolve.get(0);
            facebookShare.setImageDrawable(info.loadIcon(packageManager));
            textFacebookShare.setText(info.loadLabel(packageManager));
            textFacebookShare.setTypeface(tf);
            facebookShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("qqq", "onClick2");
                    movetoApp(info);
                }
            });
        }

        if (listResolve.size() > 1) {
            ImageView instagramShare = findViewById(R.id.ivshare2);
            final TextView textInstagramShare = findViewById(R.id.tvshare2);
            final ResolveInfo info = listResolve.get(1);
            instagramShare.setImageDrawable(info.loadIcon(packageManager));
            textInstagramShare.setText(info.loadLabel(packageManager));
            textInstagramShare.setTypeface(tf);
            instagramShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("qqq", "onClick3");
                    movetoApp(info);
                }
            });
        }

        if (listResolve.size() > 2) {
            ImageView messengerShare = findViewById(R.id.ivshare3);
            final TextView textMessengerShare = findViewById(R.id.tvshare3);
            final ResolveInfo info = listResolve.get(2);
            messengerShare.setImageDrawable(info.loadIcon(packageManager));
            textMessengerShare.setText(info.loadLabel(packageManager));
            textMessengerShare.setTypeface(tf);
            messengerShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("qqq", "onClick4");
                    movetoApp(info);
                }
            });
        }


        ImageView moreShare = findViewById(R.id.ivsharemore);
        TextView textMoreShare = findViewById(R.id.tvsharemore);
        textMoreShare.setTypeface(tf);
        moreShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("qqq", "onClick5");
                try {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("image/*");
                    // The FileProvider authority comes from the provider string; getUriForFile
                    // throws if the file is outside the paths the provider exposes, and the catch
                    // then only prints it.
                    String pro = getResources().getString(R.string.provider);
                    Log.e("qqq",pro);
                    Log.e("qqq",pathSaved);
                    intent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(SaveActivity.this,
                            pro, new File(pathSaved)));
                    Intent newChooser = Intent.createChooser(intent, "Share");
                    // The chooser is started as a new task, with the content URI as its stream
                    // extra.
                    newChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(newChooser);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Destroys the banner view created in onCreate before the activity itself is torn down.
        fbAdView.destroy();
        super.onDestroy();
    }

    /**
     * Shares the saved image with one target by building an image ACTION_SEND intent aimed at that
     * target's activity. It attaches a FileProvider URI for pathSaved and starts the intent
     * through a chooser; any exception is dropped without a message.
     */
    private void movetoApp(ResolveInfo info) {
        Log.e("qqq", "movetoApp");
        r.a().a(SaveActivity.this, "YOUR_FB_PLACEMENT_ID");

        try {
            final ActivityInfo activity = info.activityInfo;
            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setClassName(activity.packageName, activity.name);
            shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(SaveActivity.this,
                    getResources().getString(R.string.provider), new File(pathSaved)));
            // setClassName and setComponent both set the component; this later call decides, using
            // the application's package name.
            shareIntent.setComponent(name);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon acts like the back button; super still runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");

        // A missing or empty title extra falls back to the savephoto string.
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources().getString(R.string.savephoto);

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

        // mutate keeps the tint from changing other uses of the cross drawable.
        Drawable backImage = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        backImage.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backImage);

        setSupportActionBar(toolbar);

        ActionBar action = getSupportActionBar();
        // Hides the built-in title, so only the custom TextView shows it.
        if (action != null) {
            action.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Scans every target and appends each one whose package name contains textC, so "whatsapp"
     * matches any package with that substring. Both the name and the entry are kept, so mergeAll
     * can skip them later; ls and lri must still be non-null.
     */
    private void addPackage(String textC) {
        final int max = listResolve.size();
        for (int k = 0; k < max; k++) {
            ResolveInfo info = listResolve.get(k);
            String packageSoc = info.activityInfo.packageName;
            if (packageSoc.contains(textC)) {
                ls.add(packageSoc);
                lri.add(info);
            }
        }

    }

    /**
     * Appends each target whose package name was not matched, keeping query order, and then
     * replaces the contents of listResolve with the ranked list. Because listResolve stays the
     * same object, the slot code sees the new order. ls and lri are emptied and set to null at the
     * end.
     */
    private void mergeAll() {
        final int max = listResolve.size();
        for (int k = 0; k < max; k++) {
            ResolveInfo info = listResolve.get(k);
            String packageSoc = info.activityInfo.packageName;
            if (!ls.contains(packageSoc)) {
                lri.add(info);
            }
        }
        listResolve.clear();
        listResolve.addAll(lri);
        ls.clear();
        lri.clear();
        ls = null;
        lri = null;
    }
}
