/*
 * Edits one photo taken from the launching intent's data URI: the image is shown in a GPUImageView
 * inside a square container, rlphoto, and the user can layer a frame, stickers, captions and text
 * on it, blur it around a touched spot, or tune seven adjustments plus a lookup effect. The field
 * kindEdit records the open mode: 0 browse, 1 text panel, 2 blur, 3 adjust. Each tool icon opens a
 * mode and disables the other icons; the toolbar action confirms, while home or back cancels and
 * returns to mode 0. Adjustments are held as slider positions, and gpuEffect rebuilds one GPU
 * filter group from all of them on each change. Saving draws the filtered bitmap into ivphoto,
 * snapshots rlphoto (photo, frame and stickers together) to a JPEG, registers it with MediaStore
 * and opens SaveActivity.
 */
package com.welbevio.dpmygezpzo;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.commit451.nativestackblur.NativeStackBlur;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.squareup.picasso.m;
import com.welbevio.dpmygezpzo.adapter.ColorAdapter;
import com.welbevio.dpmygezpzo.adapter.ColorAdapter2;
import com.welbevio.dpmygezpzo.adapter.EffectAdapter;
import com.welbevio.dpmygezpzo.adapter.FontAdapter;
import com.welbevio.dpmygezpzo.adapter.GalleryAdapter;
import com.welbevio.dpmygezpzo.adapter.GalleryAdapter2;
import com.welbevio.dpmygezpzo.bitmap.BitmapLoader;
import com.welbevio.dpmygezpzo.bitmap.BitmapProcessing;
import com.welbevio.dpmygezpzo.other.DisplayUtil;
import com.welbevio.dpmygezpzo.other.NoneFilter;
import com.welbevio.dpmygezpzo.other.StickerView;
import com.welbevio.dpmygezpzo.other.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import me.grantland.widget.AutofitTextView;

/**
 * All view lookups and listeners are wired inside the first global-layout callback in onCreate, so
 * every view field stays null until that callback runs, and stays null past the load check if the
 * image fails to load.
 */
public class EditActivity extends BaseActivity {

    /**
     * True while the toolbar's animated loader item should show in place of the save/done item;
     * onPrepareOptionsMenu reads it. setupAppBar clears it and saveAndGo sets it during a save.
     */
    private boolean mShowLoader = true;
    private TextView toolbarTitle;
    private int mToolBarHeight;
    /**
     * Toolbar background and tint colors come from intent extras, with resource colors as
     * fallbacks; the tint is also applied to the menu and navigation icons.
     */
    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;

    private EffectAdapter effectAdapter;
    private ColorAdapter2 colorAdapter2;
    private GalleryAdapter galleryAdapter;
    private GalleryAdapter2 galleryAdapter2;

    /**
     * Hex color strings that feed both palettes: ColorAdapter for the text preview and
     * ColorAdapter2 for recoloring a sticker. Each one is parsed with Color.parseColor, so every
     * entry must stay in a #RRGGBB form.
     */
    private String[] listColor = {"#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633",
            "#9C640C", "#9A7D0A", "#0E6655", "#1D8348", "#52BE80", "#48C9B0", "#1A5276",
            "#2980B9", "#5DADE2", "#5B2C6F", "#A569BD", "#C39BD3", "#7B241C", "#C0392B", "#E74C3C",
            "#FA8072", "#F08080"};

    /**
     * 0 is browse, 1 the text panel, 2 blur, 3 adjust. onOptionsItemSelected and onKeyDown both
     * branch on it, and each branch resets it to 0 after confirming or cancelling.
     */
    private int kindEdit = 0;

    private RelativeLayout rltext;
    private AutofitTextView afltext;
    private EditText edtext;
    private RecyclerView rvtext;

    /**
     * Shared by loadFrame, loadABC, loadSnap and loadEffect. Each of them overwrites it with
     * folder-prefixed thumbnail asset paths for the adapter it builds.
     */
    private String[] listItem;

    private RecyclerView rvselect;

    /**
     * The two tinted icons that menuItemCrop switches between: save in mode 0 and done in any
     * other mode.
     */
    private Drawable menuItemCropIconDone;
    private Drawable menuItemCropIconSave;
    private MenuItem menuItemCrop;

    private RelativeLayout rlphoto;
    private GPUImageView gpuview;
    private ImageView ivphoto;

    /**
     * Working bitmap: decoded within a 1440x1440 bound, then scaled to the screen width. It is the
     * source of both the GPU view and every blur pass, and it is never replaced by an edit.
     */
    private Bitmap bmmain;

    private ImageView ivframe;
    private ImageView icframe;
    private ImageView icadjust;
    private ImageView iceffect;
    private ImageView ictext;
    private ImageView icsnap;
    private ImageView icabc;
    private ImageView icblur;

    private int widthScreen;

    private RelativeLayout rlblur;

    private boolean isNext;

    private ImageView ivalign, ivcircle;

    private RelativeLayout rlslider;
    private SeekBar sbslider;
    private TextView tvslider;

    private String savePath;

    /**
     * wthumb is the slider thumb size in pixels; center is half the screen width; dis is the pixel
     * gap between the 13 slider markers. loadPointforSlider sets them and setTextSlider uses them
     * to place the value label.
     */
    private int wthumb;
    private int center, dis;

    /**
     * Set on ACTION_DOWN when the touch hit any part of a sticker. ACTION_UP reads it to decide
     * whether all stickers lose focus.
     */
    private boolean checkTouch;

    /**
     * Current text, color string and font asset path of the text panel. They are copied into a
     * StickerView when the text is confirmed, and loaded back from it when editing resumes.
     */
    private String textsample;
    private String colorsample;
    private String fontsample;

    /**
     * Double-tap state: firstTouch marks that one tap on a sticker body has happened, and
     * timetouch holds when it happened, in milliseconds.
     */
    private boolean firstTouch = false;
    private long timetouch;

    private String[] listfont;

    /**
     * Asset path of the chosen effect thumbnail. While it contains the default name, gpuEffect
     * adds no lookup filter.
     */
    private String filter = "thumb_effect_00001";
    /**
     * Slider positions for each adjustment. Exposure and temperature are neutral at 6 (their label
     * shows progress minus 6), the rest at 0; gpuEffect skips any value at its neutral position.
     */
    private int exposure = 6, contrast = 0, highlight = 0, shadow = 0, sharpen = 0, temperature = 6, vignette = 0;
    /**
     * Last confirmed adjustment values. Confirming mode 3 copies the live values here; cancelling
     * copies these back and re-renders.
     */
    private int preexposure = 6, precontrast = 0, prehighlight = 0, preshadow = 0, presharpen = 0, pretemperature = 6, prevignette = 0;

    private LinearLayout llcontrol;

    /**
     * bmmask is the square blur mask, 2/5 of the screen width wide. bmblur holds the latest
     * blurred composite. blurFinished is false while a BlurTask runs, and refreshImageView drops
     * touches during that time.
     */
    private Bitmap bmmask;
    private ImageView ivblur;
    private Bitmap bmblur;
    private boolean blurFinished;

    /**
     * Last touch point in ivblur coordinates. refreshImageView shifts it in place to the mask's
     * top-left corner.
     */
    private int lastTouchedPositionX;
    private int lastTouchedPositionY;

    /**
     * Adjustment the slider edits: 1 exposure, 2 contrast, 3 sharpen, 4 highlight, 5 shadow, 6
     * temperature, 7 vignette, 0 none. setTextSlider, setChange and onStopTrackingTouch all branch
     * on it.
     */
    private int type = 0;

    private ImageView ivchangeexposure;
    private ImageView ivchangecontrast;
    private ImageView ivchangehighlight;
    private ImageView ivchangeshadow;
    private ImageView ivchangetemperature;
    private ImageView ivchangevignette;
    private ImageView ivchangesharpen;

    private LinearLayout llchange;
    private AdView fbAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // Banner ad view placed in the adView container. It is destroyed in onDestroy.
        fbAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) findViewById(R.id.adView)).addView(fbAdView);
        fbAdView.loadAd();

        // Setup runs in rlback's first global layout. The listener removes itself at once, so the
        // block runs a single time even though layouts repeat.
        final RelativeLayout rlback = this.findViewById(R.id.rlback);
        rlback.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint({"NewApi", "SetTextI18n"})
            @Override
            public void onGlobalLayout() {

                // removeOnGlobalLayoutListener exists from API 16; older devices need the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlback.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlback.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                Intent intent = getIntent();
                // Has to run before the menu icons below are tinted, because it sets
                // mToolbarWidgetColor.
                setupViews(intent);

                isNext = false;

                widthScreen = DisplayUtil.getDisplayWidthPixels(EditActivity.this);
                Uri uri = getIntent().getData();

                // When decoding fails, a toast shows and the callback returns early. Every later
                // view field stays null, which is why dispatchTouchEvent checks rltext for null.
                bmmain = BitmapLoader.load(EditActivity.this, new int[]{1440, 1440},new File(uri.getPath()).getAbsolutePath());
                if (bmmain==null){
                    try {
                        Toast.makeText(EditActivity.this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    return;
                }

                // Scales down to the screen width and keeps the aspect ratio; for example,
                // 1440x1080 on a 1080-pixel screen becomes 1080 by 1080*1080/1440 = 810. Narrower
                // images are left as they are.
                if (bmmain.getWidth() > widthScreen) {
                    bmmain = BitmapProcessing.resizeBitmap(bmmain, widthScreen, bmmain.getHeight() * widthScreen / bmmain.getWidth());
                }

                menuItemCropIconDone = ContextCompat.getDrawable(EditActivity.this, R.drawable.ucrop_ic_done);
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same resource.
                menuItemCropIconDone.mutate();
                menuItemCropIconDone.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

                menuItemCropIconSave = ContextCompat.getDrawable(EditActivity.this, R.drawable.ucrop_ic_save);
                menuItemCropIconSave.mutate();
                menuItemCropIconSave.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);

                rlphoto = findViewById(R.id.rlphoto);
                // rlphoto is forced to a centered square as wide as the screen. The photo, the
                // frame, the stickers and the saved snapshot all share this square.
                RelativeLayout.LayoutParams paramsphoto = new RelativeLayout.LayoutParams(widthScreen, widthScreen);
                paramsphoto.addRule(RelativeLayout.CENTER_IN_PARENT);
                rlphoto.setLayoutParams(paramsphoto);

                gpuview = findViewById(R.id.gpuview);
                gpuview.setImage(bmmain);

                ivphoto = findViewById(R.id.ivphoto);

                bmmask = BitmapLoader.loadFromResource(EditActivity.this, new int[]{300, 300}, R.drawable.mask);
                // The mask is resized to 2/5 of the screen width; a 1080-pixel screen gives a
                // 432x432 mask.
                bmmask = BitmapProcessing.resizeBitmap(bmmask, widthScreen * 2 / 5, widthScreen * 2 / 5);
                // Starts true so that the first touch in blur mode can launch a BlurTask.
                blurFinished = true;

                rvselect = findViewById(R.id.rvselect);
                ivframe = findViewById(R.id.ivframe);

                final LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this, RecyclerView.HORIZONTAL, false);
                rvselect.setLayoutManager(layoutManager);

                icframe = findViewById(R.id.icframe);
                icframe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbarTitle.setText(getResources().getString(R.string.overlays));
                        loadFrame();
                    }
                });

                icadjust = findViewById(R.id.icadjust);
                // Opens adjust mode on exposure. setTextSlider runs after type is set because its
                // label format depends on type.
                icadjust.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kindEdit = 3;
                        type = 1;
                        setTextSlider(exposure);
                        setChange();
                        llchange.setVisibility(View.VISIBLE);
                        rlslider.setVisibility(View.VISIBLE);
                        menuItemCrop.setIcon(menuItemCropIconDone);
                        clickable(false);
                    }
                });

                iceffect = findViewById(R.id.iceffect);
                // Resets type before listing effects, so a later slider event cannot be read as an
                // adjustment.
                iceffect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 0;
                        toolbarTitle.setText(getResources().getString(R.string.effects));
                        loadEffect();
                    }
                });

                icsnap = findViewById(R.id.icsnap);
                icsnap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbarTitle.setText(getResources().getString(R.string.stickers));
                        loadSnap();
                    }
                });

                icabc = findViewById(R.id.icabc);
                icabc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toolbarTitle.setText(getResources().getString(R.string.captions));
                        loadABC();
                    }
                });

                ictext = findViewById(R.id.ictext);
                // New text starts from default settings: align tag 1 (center), circle tag 0 (no
                // shadow), white color and the main font. Passing an empty text to loadSampleText
                // leaves textsample as it was.
                ictext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kindEdit = 1;
                        toolbarTitle.setText(getResources().getString(R.string.addtext));
                        rltext.setVisibility(View.VISIBLE);
                        rvtext.setVisibility(View.GONE);
                        edtext.setVisibility(View.VISIBLE);
                        edtext.requestFocus();

                        afltext.setText("");
                        edtext.setText("");

                        ivalign.setTag(1);
                        ivalign.setImageResource(R.drawable.iccentertextalignment);
                        ivcircle.setTag(0);
                        ivcircle.setImageResource(R.drawable.iccircle);
                        afltext.setShadowLayer(0, 0, 0, Color.WHITE);

                        clickable(false);

                        // Only color and font change here; the empty text argument means the text
                        // is left alone.
                        loadSampleText("#ffffff", Util.FONT_MAIN, "");

                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);

                        menuItemCrop.setIcon(menuItemCropIconDone);
                    }
                });

                icblur = findViewById(R.id.icblur);
                // ivblur is sized and offset to cover rlphoto exactly and shows the unblurred
                // bmmain until the first touch starts a blur.
                icblur.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        kindEdit = 2;

                        toolbarTitle.setText(getResources().getString(R.string.blurphoto));

                        final int wh1 = rlphoto.getWidth(), wh2 = rlphoto.getHeight();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(wh1, wh2);
                        params.setMargins(Util.getRelativeLeft(rlphoto), Util.getRelativeTop(rlphoto), 0, 0);
                        ivblur.setLayoutParams(params);

                        rlblur.setVisibility(View.VISIBLE);
                        ivblur.setVisibility(View.VISIBLE);

                        ivblur.setImageBitmap(bmmain);

                        clickable(false);

                        menuItemCrop.setIcon(menuItemCropIconDone);
                    }
                });

                rltext = findViewById(R.id.rltext);
                rvtext = findViewById(R.id.rvtext);
                afltext = findViewById(R.id.afltext);
                edtext = findViewById(R.id.edtext);

                ImageView ivchangetext = EditActivity.this.findViewById(R.id.ivchangetext);
                // Swaps the font or color list back out for the text field and reopens the
                // keyboard.
                ivchangetext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rvtext.setVisibility(View.GONE);
                        edtext.setVisibility(View.VISIBLE);
                        edtext.requestFocus();

                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
                    }
                });
                // The input field always uses this font; the chosen font goes only to the preview
                // afltext.
                Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
                edtext.setTypeface(tf);
                edtext.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                        // Copies every edit into the preview, and the preview is the view rendered
                        // into the text sticker.
                        afltext.setText(s.toString());
                    }
                });

                ImageView ivchangefont = EditActivity.this.findViewById(R.id.ivchangefont);
                // Hides the input field and the keyboard and shows the font list in the same row.
                ivchangefont.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rvtext.setVisibility(View.VISIBLE);
                        edtext.setVisibility(View.GONE);

                        closeKeyboard();

                        final LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this, RecyclerView.HORIZONTAL, false);
                        rvtext.setLayoutManager(layoutManager);

                        loadFont();
                    }
                });

                ImageView ivchangecolor = EditActivity.this.findViewById(R.id.ivchangecolor);
                ivchangecolor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rvtext.setVisibility(View.VISIBLE);
                        edtext.setVisibility(View.GONE);

                        closeKeyboard();

                        final LinearLayoutManager layoutManager = new LinearLayoutManager(EditActivity.this, RecyclerView.HORIZONTAL, false);
                        rvtext.setLayoutManager(layoutManager);

                        // Tapping a color changes only the preview color; font and text stay as
                        // they are.
                        final ColorAdapter colorAdapter = new ColorAdapter(listColor, EditActivity.this);
                        rvtext.setAdapter(colorAdapter);
                        colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, String color) {
                                loadSampleText(color, "", "");
                            }
                        });
                    }
                });

                ivalign = findViewById(R.id.ivalign);
                ivalign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setAlignText();
                    }
                });

                ivcircle = findViewById(R.id.ivcircle);
                ivcircle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCircleText();
                    }
                });

                rlblur = findViewById(R.id.rlblur);
                ivblur = findViewById(R.id.ivblur);
                // Every motion event, including each move, records the point and asks for a blur;
                // returning true keeps the move events coming.
                ivblur.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        lastTouchedPositionX = (int) event.getX();
                        lastTouchedPositionY = (int) event.getY();
                        refreshImageView();
                        return true;
                    }
                });

                ivchangeexposure = findViewById(R.id.ivchangeexposure);
                ivchangecontrast = findViewById(R.id.ivchangecontrast);
                ivchangesharpen = findViewById(R.id.ivchangesharpen);

                ivchangetemperature = findViewById(R.id.ivchangetemperature);

                ivchangehighlight = findViewById(R.id.ivchangehighlight);
                ivchangeshadow = findViewById(R.id.ivchangeshadow);
                ivchangevignette = findViewById(R.id.ivchangevignette);

                llcontrol = findViewById(R.id.llcontrol);
                llchange = findViewById(R.id.llchange);
                rlslider = findViewById(R.id.rlslider);
                sbslider = findViewById(R.id.sbslider);
                tvslider = findViewById(R.id.tvslider);
                // Has to come after rlslider, sbslider and tvslider are found, because it adds
                // markers to rlslider and sets up the seek bar.
                loadPointforSlider();

                // Each adjustment button selects its type and moves the slider to that
                // adjustment's stored value, so switching between adjustments does not mix their
                // values.
                ivchangeexposure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 1;
                        setTextSlider(exposure);
                        setChange();
                    }
                });

                ivchangecontrast.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 2;
                        setTextSlider(contrast);
                        setChange();
                    }
                });

                ivchangesharpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 3;
                        setTextSlider(sharpen);
                        setChange();
                    }
                });

                ivchangehighlight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 4;
                        setTextSlider(highlight);
                        setChange();
                    }
                });

                ivchangeshadow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 5;
                        setTextSlider(shadow);
                        setChange();
                    }
                });

                ivchangetemperature.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 6;
                        setTextSlider(temperature);
                        setChange();
                    }
                });

                ivchangevignette.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        type = 7;
                        setTextSlider(vignette);
                        setChange();
                    }
                });

                // Browse mode opens with the overlay list in rvselect.
                loadFrame();
                loadPopup();
            }
        });

    }

    @Override
    protected void onDestroy() {
        fbAdView.destroy();
        super.onDestroy();
    }

    /**
     * Cycles the align tag 1 (center) to 2 (left) to 3 (right) and back to 1, updating the preview
     * gravity and icon. The tags are Integer, so equals(1) only matches a boxed int, and setAlign
     * later reads the same tag.
     */
    private void setAlignText() {
        if (ivalign.getTag().equals(1)) {
            afltext.setGravity(Gravity.LEFT);
            ivalign.setImageResource(R.drawable.icalignleft);
            ivalign.setTag(2);
        } else if (ivalign.getTag().equals(2)) {
            afltext.setGravity(Gravity.RIGHT);
            ivalign.setImageResource(R.drawable.icalignright);
            ivalign.setTag(3);
        } else if (ivalign.getTag().equals(3)) {
            afltext.setGravity(Gravity.CENTER);
            ivalign.setImageResource(R.drawable.iccentertextalignment);
            ivalign.setTag(1);
        }
    }

    /**
     * Toggles the circle tag between 0 and 1. Tag 1 adds a white shadow offset by 4,4 with radius
     * 1.6 to the preview text; tag 0 removes it.
     */
    private void setCircleText() {
        if (ivcircle.getTag().equals(0)) {
            ivcircle.setImageResource(R.drawable.iccirclepressed);
            ivcircle.setTag(1);

            afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
        } else if (ivcircle.getTag().equals(1)) {
            ivcircle.setTag(0);
            ivcircle.setImageResource(R.drawable.iccircle);

            afltext.setShadowLayer(0, 0, 0, Color.WHITE);
        }
    }

    private void loadPopup() {
        requestNewInterstitial();
    }

    /**
     * Picks the action from a marker inside the asset path. The folder prefixes contain no
     * underscore, so only the file name can match, and the first marker found in the order listed
     * wins. Taps are ignored while the text, blur or adjust panel is open.
     */
    private void setClick() {
        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String thumb) {
                if (rltext.getVisibility() == View.GONE && rlblur.getVisibility() == View.GONE && llchange.getVisibility() == View.GONE) {
                    if (thumb.contains("overlay_")) {
                        addFrame(thumb);
                    } else if (thumb.contains("sticker_")) {
                        addStickerItem(thumb);
                    } else if (thumb.contains("text_")) {
                        addABC(thumb);
                    } else if (thumb.contains("snap_")) {
                        addSnap(thumb);
                    }
                }
            }
        });
    }

    /**
     * Used for the sticker list built by loadSnap; it handles the text and sticker markers only,
     * with the same open-panel guard.
     */
    private void setClick2() {
        galleryAdapter2.setOnItemClickListener(new GalleryAdapter2.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String thumb) {
                if (rltext.getVisibility() == View.GONE && rlblur.getVisibility() == View.GONE && llchange.getVisibility() == View.GONE) {
                    if (thumb.contains("text_")) {
                        addABC(thumb);
                    } else if (thumb.contains("sticker_")) {
                        addStickerItem(thumb);
                    }
                }
            }
        });
    }

    /**
     * Stores the chosen effect and re-renders. gpuEffect combines it with the current adjustment
     * values, so choosing an effect keeps those adjustments.
     */
    private void effectClick() {
        effectAdapter.setOnItemClickListener(new EffectAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String thumb) {
                if (rltext.getVisibility() == View.GONE && rlblur.getVisibility() == View.GONE && llchange.getVisibility() == View.GONE) {
                    if (thumb.contains("thumb_effect_")) {
                        filter = thumb;
                        gpuEffect();
                    }
                }
            }
        });
    }

    @SuppressLint("PrivateResource")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The loader icon is tinted and started as an animation. If the tint call throws
        // IllegalStateException, it is logged and the untinted icon still animates.
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);

        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
                Log.i("Photos to Collage", e.getMessage());
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        // Starts with the save icon; mode changes later switch this same item between save and
        // done.
        menuItemCrop = menu.findItem(R.id.menu_crop);
        menuItemCrop.setIcon(menuItemCropIconSave);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Shows exactly one of the two items: the loader while mShowLoader is true, the save/done
        // item otherwise.
        menu.findItem(R.id.menu_crop).setVisible(!mShowLoader);
        menu.findItem(R.id.menu_loader).setVisible(mShowLoader);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // In browse mode the action item saves and home leaves the activity. In the other modes
        // either item ends the mode: the action item confirms and home cancels.
        if (kindEdit == 0) {
            if (item.getItemId() == R.id.menu_crop) {
                isNext = true;
                clickSave();
            } else if (item.getItemId() == android.R.id.home) {
                isNext = false;
                finish();
            }
        } else if (kindEdit == 1) {
            if (item.getItemId() == R.id.menu_crop) {
                // Confirming text: if the preview holds text, it is rendered to a bitmap and
                // either written into the sticker being edited or added as a new sticker. Empty
                // text adds nothing but still closes the panel.
                textsample = afltext.getText().toString();
                if (!textsample.equals("")) {
                    afltext.setDrawingCacheEnabled(true);
                    afltext.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // The cache is copied before it is disabled, because disabling the drawing
                    // cache releases the bitmap it returned.
                    Bitmap bitmaptext = Bitmap.createBitmap(afltext.getDrawingCache());
                    afltext.setDrawingCacheEnabled(false);

                    boolean findtext = false;

                    // Looks for the sticker that was opened for editing. If one is found, its edit
                    // flag is cleared and its text, style and bitmap are replaced; the loop stops
                    // at the first match.
                    for (int i = 0; i < rlphoto.getChildCount(); i++) {
                        try {
                            if (rlphoto.getChildAt(i) instanceof StickerView) {
                                if (((StickerView) rlphoto.getChildAt(i)).isEdit()) {
                                    findtext = true;
                                    ((StickerView) rlphoto.getChildAt(i)).setEdit(false);
                                    ((StickerView) rlphoto.getChildAt(i)).setText(textsample);
                                    ((StickerView) rlphoto.getChildAt(i)).setColor(colorsample);
                                    ((StickerView) rlphoto.getChildAt(i)).setFont(fontsample);
                                    ((StickerView) rlphoto.getChildAt(i)).setAlign((int) ivalign.getTag());
                                    ((StickerView) rlphoto.getChildAt(i)).setCircle((int) ivcircle.getTag());
                                    ((StickerView) rlphoto.getChildAt(i)).setWaterMark(bitmaptext, false);
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.i("Photos to Collage", e.getMessage());
                        }
                    }

                    if (!findtext) {
                        addText(bitmaptext);
                    }
                }
            } else if (item.getItemId() == android.R.id.home) {
                // Cancelling clears the edit flag on every sticker, so that sticker is left
                // unchanged.
                resetEditSticker();
            }

            rltext.setVisibility(View.GONE);

            kindEdit = 0;
            toolbarTitle.setText(getResources().getString(R.string.editphoto));

            clickable(true);
            closeKeyboard();
        } else if (kindEdit == 2) {
            if (item.getItemId() == R.id.menu_crop) {
                // Confirming blur shows the composite in the GPU view. bmmain is not replaced, so
                // a later blur session starts again from the unblurred bitmap.
                gpuview.setImage(bmblur);
            }

            rlblur.setVisibility(View.GONE);
            ivblur.setVisibility(View.GONE);

            kindEdit = 0;
            toolbarTitle.setText(getResources().getString(R.string.editphoto));

            clickable(true);
        } else if (kindEdit == 3) {
            // The action item saves the live values as the new baseline. Any other item restores
            // the baseline and re-renders, which undoes the slider changes.
            if (item.getItemId() == R.id.menu_crop) {
                preexposure = exposure;
                precontrast = contrast;
                prehighlight = highlight;
                presharpen = sharpen;
                preshadow = shadow;
                pretemperature = temperature;
                prevignette = vignette;
            } else {
                exposure = preexposure;
                contrast = precontrast;
                highlight = prehighlight;
                sharpen = presharpen;
                shadow = preshadow;
                temperature = pretemperature;
                vignette = prevignette;

                gpuEffect();
            }

            // Hides the slider and adjust row and makes sure the tool row and the list are visible
            // again.
            llcontrol.setVisibility(View.VISIBLE);
            rvselect.setVisibility(View.VISIBLE);
            llchange.setVisibility(View.GONE);
            rlslider.setVisibility(View.GONE);

            kindEdit = 0;
            type = 0;
            toolbarTitle.setText(getResources().getString(R.string.editphoto));

            clickable(true);
        }

        // Every branch ends back in browse mode, so the action item goes back to the save icon.
        menuItemCrop.setIcon(menuItemCropIconSave);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors home for each mode. In the text, blur and adjust modes it cancels the mode
        // and returns false without calling super, so super's back handling does not run for that
        // key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (kindEdit == 0) {
                isNext = false;
                finish();
            } else if (kindEdit == 1) {
                resetEditSticker();

                kindEdit = 0;
                rltext.setVisibility(View.GONE);
                toolbarTitle.setText(getResources().getString(R.string.editphoto));

                clickable(true);

                menuItemCrop.setIcon(menuItemCropIconSave);

                return false;
            } else if (kindEdit == 2) {
                kindEdit = 0;
                rlblur.setVisibility(View.GONE);
                ivblur.setVisibility(View.GONE);

                toolbarTitle.setText(getResources().getString(R.string.editphoto));
                clickable(true);

                menuItemCrop.setIcon(menuItemCropIconSave);

                return false;
            } else if (kindEdit == 3) {
                exposure = preexposure;
                contrast = precontrast;
                highlight = prehighlight;
                sharpen = presharpen;
                shadow = preshadow;
                temperature = pretemperature;
                vignette = prevignette;

                gpuEffect();

                kindEdit = 0;
                type = 0;
                llcontrol.setVisibility(View.VISIBLE);
                rvselect.setVisibility(View.VISIBLE);
                llchange.setVisibility(View.GONE);
                rlslider.setVisibility(View.GONE);

                toolbarTitle.setText(getResources().getString(R.string.editphoto));
                clickable(true);

                menuItemCrop.setIcon(menuItemCropIconSave);

                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        // Toolbar settings come from intent extras. The title falls back to the edit-photo string
        // when the extra is missing or empty.
        mToolBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources().getString(R.string.editphoto);

        setupAppBar();
    }

    /**
     * The cross icon becomes the navigation (home) button, and the built-in title is hidden so
     * that the custom toolbarTitle view is the only title shown.
     */
    private void setupAppBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);

        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);

        Typeface tff = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);
        toolbarTitle.setTypeface(tff);

        Drawable toolbarCancelDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        toolbarCancelDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCancelDrawable);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Once the toolbar is set up, the menu shows the save item instead of the loader.
        mShowLoader = false;
    }

    /**
     * The background step does no work. The saving happens in onPostExecute, on the main thread,
     * where savePhoto reads view drawing caches.
     */
    class saveAndGo extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            mShowLoader = true;
        }

        @Override
        protected String doInBackground(Void... voids) {
            return "";
        }

        @Override
        protected void onPostExecute(String test) {
            // An empty path means the save failed; a non-empty one is passed to SaveActivity as
            // the intent data.
            savePath = savePhoto();
            Log.e("qqq", savePath);

            mShowLoader = false;
            Log.e("qqq", savePath);
            if (!savePath.equals("")) {
                requestNewInterstitial();
                m.a(EditActivity.this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
                Intent intent = new Intent().setClass(EditActivity.this, SaveActivity.class);
                Log.e("qqq", savePath);
                intent.setData(Uri.parse(savePath));
                startActivity(intent);

            } else {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void clickSave() {
        // Without storage write permission it asks through the inherited requestPermission with
        // code 102; onRequestPermissionsResult calls clickSave again once the permission is
        // granted.
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", getString(R.string.permission_write_storage_rationale), 102);
        } else {
            new saveAndGo().execute();
        }
    }

    /**
     * Renders the filtered GPU bitmap into ivphoto so that rlphoto's drawing cache holds the
     * effects, frame and stickers together, then writes that cache as a JPEG at quality 100. If
     * getting the filtered bitmap throws, it returns an empty string before touching the cache.
     */
    private String savePhoto() {
        String mPath = "";
        try {
            ivphoto.setImageBitmap(gpuview.getGPUImage().getBitmapWithFilterApplied());
        } catch (Exception e) {
            return "";
        }

        rlphoto.setDrawingCacheEnabled(true);
        rlphoto.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap temBitmap = rlphoto.getDrawingCache();

        // The file name is the current date as yyyyMMdd, followed by the epoch milliseconds and
        // ".jpg", so two saves in the same millisecond would get the same name.
        String mFileName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.valueOf(System.currentTimeMillis()) + ".jpg";
        File mFolder = new File(pathtoSave());
        if (!mFolder.exists()) {
            mFolder.mkdirs();
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            temBitmap.compress(CompressFormat.JPEG, 100, bos);
            byte[] bitmapdata = bos.toByteArray();

            File mFile = new File(mFolder.getAbsolutePath() + File.separator + mFileName);
            mFile.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(mFile)) {
                fos.write(bitmapdata);
                fos.flush();
            }

            // The path is only set after the write succeeds, so any exception above leaves it
            // empty. A failure while registering with MediaStore is logged but does not fail the
            // save.
            mPath = mFolder.getAbsolutePath() + File.separator + mFileName;
            try {
                addImageGallery(mPath);
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        } catch (Exception e) {
            Log.i("Photos to Collage", e.getMessage());
        } finally {
            // Runs on success and on failure: it drops the cache and clears ivphoto, so the live
            // screen shows the GPU view again.
            rlphoto.setDrawingCacheEnabled(false);
            ivphoto.setImageBitmap(null);
        }

        return mPath;
    }

    /**
     * Inserts a MediaStore row with the file path and JPEG type so that gallery apps can list the
     * saved image.
     */
    private void addImageGallery(String file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Uses Pictures plus the album name on mounted external storage, and the app's private files
     * folder when external storage is not mounted.
     */
    private String pathtoSave() {
        String file;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                file = Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + Util.ALBUM;
            } catch (Exception e) {
                file = Environment.getExternalStorageDirectory() + File.separator + Util.ALBUM;
            }
        } else {
            file = getFilesDir() + File.separator + Util.ALBUM;
        }

        return file;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 102:
                // A denied or cancelled request does nothing, and the user has to tap save again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    clickSave();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds a sticker view over the whole of rlphoto. The full-size asset path is the thumbnail
     * path with "thumb_" removed, loaded within a 720 bound and passed through invert2.
     */
    private void addStickerItem(String path) {
        StickerView sticker;
        sticker = new StickerView(this, true);

        RelativeLayout.LayoutParams lpttemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpttemp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        lpttemp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        rlphoto.addView(sticker, lpttemp);

        Bitmap mbitmap = BitmapProcessing.invert2(BitmapLoader.loadFromAsset(this, new int[]{720, 720}, path.replace("thumb_", "")));

        // Scales the longer side to half the screen width and keeps the ratio; for example,
        // 720x360 on a 1080 screen gives 540x270, and 360x720 gives 270x540.
        if (mbitmap.getWidth() >= mbitmap.getHeight()) {
            mbitmap = BitmapProcessing.resizeBitmap(mbitmap, widthScreen / 2, mbitmap.getHeight() * (widthScreen / 2) / mbitmap.getWidth());
        } else {
            mbitmap = BitmapProcessing.resizeBitmap(mbitmap, mbitmap.getWidth() * (widthScreen / 2) / mbitmap.getHeight(), widthScreen / 2);
        }

        sticker.setWaterMark(mbitmap, true);
        sticker.setTag(path);
    }

    /**
     * A thumbnail containing "00000" clears the frame. Any other choice loads the matching
     * full-size overlay into ivframe within a 1440 bound, replacing the previous frame.
     */
    private void addFrame(String thumb) {
        if (thumb.contains("00000")) {
            ivframe.setImageBitmap(null);
        } else {
            thumb = thumb.replace("thumb_", "");
            Bitmap bitmap = BitmapLoader.loadFromAsset(this, new int[]{1440, 1440}, thumb);
            ivframe.setImageBitmap(bitmap);
        }
    }

    /**
     * Same as addStickerItem but without the invert2 step, for caption images.
     */
    private void addABC(String path) {
        StickerView sticker;
        sticker = new StickerView(this, true);

        RelativeLayout.LayoutParams lpttemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpttemp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        lpttemp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        rlphoto.addView(sticker, lpttemp);

        Bitmap mbitmap = BitmapLoader.loadFromAsset(this, new int[]{720, 720}, path.replace("thumb_", ""));

        if (mbitmap.getWidth() >= mbitmap.getHeight()) {
            mbitmap = BitmapProcessing.resizeBitmap(mbitmap, widthScreen / 2, mbitmap.getHeight() * (widthScreen / 2) / mbitmap.getWidth());
        } else {
            mbitmap = BitmapProcessing.resizeBitmap(mbitmap, mbitmap.getWidth() * (widthScreen / 2) / mbitmap.getHeight(), widthScreen / 2);
        }

        sticker.setWaterMark(mbitmap, true);
        sticker.setTag(path);
    }

    /**
     * Unlike the other adders, it loads the given path as is, within a 512 bound, and builds the
     * StickerView with false as the second argument.
     */
    private void addSnap(String thumb) {
        StickerView sticker;
        sticker = new StickerView(this, false);

        RelativeLayout.LayoutParams lpttemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpttemp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        lpttemp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        rlphoto.addView(sticker, lpttemp);

        Bitmap mbitmap = BitmapLoader.loadFromAsset(this, new int[]{512, 512}, thumb);

        if (mbitmap.getWidth() >= mbitmap.getHeight()) {
            mbitmap = BitmapProcessing.resizeBitmap(mbitmap, widthScreen / 2, mbitmap.getHeight() * (widthScreen / 2) / mbitmap.getWidth());
        } else {
            mbitmap = BitmapProcessing.resizeBitmap(mbitmap, mbitmap.getWidth() * (widthScreen / 2) / mbitmap.getHeight(), widthScreen / 2);
        }

        sticker.setWaterMark(mbitmap, true);
        sticker.setTag(thumb);
    }

    /**
     * Wraps the rendered preview bitmap in a sticker tagged "text" and stores its text, color,
     * font, align and circle, so that the sticker can be reopened and edited later.
     */
    private void addText(Bitmap mbitmap) {
        StickerView sticker;
        sticker = new StickerView(this, true);

        RelativeLayout.LayoutParams lpttemp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpttemp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        lpttemp.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        rlphoto.addView(sticker, lpttemp);

        sticker.setWaterMark(mbitmap, true);
        sticker.setTag("text");

        sticker.setColor(colorsample);
        sticker.setFont(fontsample);
        sticker.setText(textsample);
        sticker.setAlign((int) ivalign.getTag());
        sticker.setCircle((int) ivcircle.getTag());
    }

    /**
     * Focusable serves as the selected flag for stickers: dispatchTouchEvent only honors the
     * delete, controller, edit and flip areas of a focusable sticker, so this deselects them all.
     */
    private void resetStickersFocus() {
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            try {
                if (rlphoto.getChildAt(i) instanceof StickerView) {
                    rlphoto.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Clears the edit flag everywhere, so a later text confirm will not overwrite a sticker that
     * was opened and then cancelled.
     */
    private void resetEditSticker() {
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            try {
                if (rlphoto.getChildAt(i) instanceof StickerView) {
                    ((StickerView) rlphoto.getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Sticker hit-testing runs only after setup has finished (rltext is non-null) and while no
        // text, blur or adjust panel is open; otherwise the event goes straight to super.
        if (rltext != null && rltext.getVisibility() == View.GONE && rlblur.getVisibility() == View.GONE && llchange.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                checkTouch = false;
                // Converts window coordinates into rlphoto coordinates; for example, a touch at
                // (540, 700) with rlphoto offset 0,300 gives (540, 400).
                int x = (int) ev.getX() - Util.getRelativeLeft(rlphoto);
                int y = (int) ev.getY() - Util.getRelativeTop(rlphoto);

                // Walks the children from the last drawn (topmost) down, so an overlapping sticker
                // on top wins. The first sticker whose area matches ends the loop.
                for (int i = rlphoto.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (rlphoto.getChildAt(i) instanceof StickerView) {

                            final StickerView sticker = ((StickerView) rlphoto.getChildAt(i));

                            // The delete and controller areas only mark the touch as consumed
                            // here; the event still reaches the views through super below.
                            if (sticker.isInDelete(x, y) && sticker.isFocusable()) {
                                checkTouch = true;
                                break;
                            } else if (sticker.isInController(x, y) && sticker.isFocusable()) {
                                checkTouch = true;
                                break;
                            } else if (sticker.isInEdit(x, y) && sticker.isFocusable()) {
                                checkTouch = true;
                                // The edit area of a text sticker reopens the text panel, seeded
                                // from the sticker's stored align, circle, color, font and text.
                                if (!sticker.getText().equals("")) {
                                    toolbarTitle.setText(getResources().getString(R.string.edittext));

                                    kindEdit = 1;

                                    sticker.setEdit(true);

                                    menuItemCrop.setIcon(menuItemCropIconDone);

                                    rltext.setVisibility(View.VISIBLE);
                                    rvtext.setVisibility(View.GONE);
                                    edtext.setVisibility(View.VISIBLE);
                                    ivalign.setTag(sticker.getAlign());
                                    edtext.requestFocus();
                                    if (ivalign.getTag().equals(1)) {
                                        afltext.setGravity(Gravity.CENTER);
                                        ivalign.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (ivalign.getTag().equals(2)) {
                                        afltext.setGravity(Gravity.LEFT);
                                        ivalign.setImageResource(R.drawable.icalignleft);
                                    } else if (ivalign.getTag().equals(3)) {
                                        afltext.setGravity(Gravity.RIGHT);
                                        ivalign.setImageResource(R.drawable.icalignright);
                                    }
                                    ivcircle.setTag(sticker.getCircle());
                                    if (ivcircle.getTag().equals(0)) {
                                        ivcircle.setImageResource(R.drawable.iccircle);
                                        afltext.setShadowLayer(0, 0, 0, Color.WHITE);
                                    } else if (ivcircle.getTag().equals(1)) {
                                        ivcircle.setImageResource(R.drawable.iccirclepressed);
                                        afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                    }
                                    loadSampleText(sticker.getColor(), sticker.getFont(), sticker.getText());

                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);

                                    break;
                                } else {
                                    // The edit area of an image sticker puts a color palette into
                                    // rvselect. Picking a color recolors the first focusable
                                    // sticker whose isDrawedit is true.
                                    colorAdapter2 = new ColorAdapter2(listColor, this, rvselect.getHeight());
                                    rvselect.setAdapter(colorAdapter2);
                                    colorAdapter2.setOnItemClickListener(new ColorAdapter2.OnRecyclerViewItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String color) {
                                            for (int i = 0; i < rlphoto.getChildCount(); i++) {
                                                try {
                                                    if (rlphoto.getChildAt(i) instanceof StickerView) {
                                                        if (((StickerView) rlphoto.getChildAt(i)).isFocusable() && ((StickerView) rlphoto.getChildAt(i)).isDrawedit()) {
                                                            ((StickerView) rlphoto.getChildAt(i)).changeColor(Color.parseColor(color));
                                                            break;
                                                        }
                                                    }
                                                } catch (Exception e) {

                                                }
                                            }
                                        }
                                    });
                                    break;
                                }

                            } else if (sticker.isInFlip(x, y) && sticker.isFocusable()) {
                                checkTouch = true;
                                break;
                            } else if (sticker.getContentRect().contains(x, y)) {
                                checkTouch = true;

                                // A tap on a sticker's body selects it alone and raises it to the
                                // top. bringToFront changes the child order, but the loop stops
                                // right after.
                                if (!sticker.isFocusable()) {
                                    resetStickersFocus();
                                    sticker.setFocusable(true);
                                    sticker.bringToFront();
                                }

                                // a second tap within 300 ms opens the text sticker for editing
                                if (firstTouch && (System.currentTimeMillis() - timetouch <= 300)) {
                                    // Worked timing: a tap 250 ms after the first opens the editor
                                    // for a text sticker and clears firstTouch; a tap 400 ms later
                                    // goes to the else branch and becomes a new first tap.
                                    firstTouch = false;
                                    if (!sticker.getText().equals("")) {
                                        toolbarTitle.setText(getResources().getString(R.string.edittext));

                                        kindEdit = 1;
                                        sticker.setEdit(true);

                                        menuItemCrop.setIcon(menuItemCropIconDone);

                                        rltext.setVisibility(View.VISIBLE);
                                        rvtext.setVisibility(View.GONE);
                                        edtext.setVisibility(View.VISIBLE);

                                        ivalign.setTag(sticker.getAlign());
                                        edtext.requestFocus();
                                        if (ivalign.getTag().equals(1)) {
                                            afltext.setGravity(Gravity.CENTER);
                                            ivalign.setImageResource(R.drawable.iccentertextalignment);
                                        } else if (ivalign.getTag().equals(2)) {
                                            afltext.setGravity(Gravity.LEFT);
                                            ivalign.setImageResource(R.drawable.icalignleft);
                                        } else if (ivalign.getTag().equals(3)) {
                                            afltext.setGravity(Gravity.RIGHT);
                                            ivalign.setImageResource(R.drawable.icalignright);
                                        }
                                        ivcircle.setTag(sticker.getCircle());
                                        if (ivcircle.getTag().equals(0)) {
                                            ivcircle.setImageResource(R.drawable.iccircle);
                                            afltext.setShadowLayer(0, 0, 0, Color.WHITE);
                                        } else if (ivcircle.getTag().equals(1)) {
                                            ivcircle.setImageResource(R.drawable.iccirclepressed);
                                            afltext.setShadowLayer(1.6f, 4, 4, Color.WHITE);
                                        }
                                        loadSampleText(sticker.getColor(), sticker.getFont(), sticker.getText());

                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
                                    }
                                    break;
                                } else {
                                    firstTouch = true;
                                    timetouch = System.currentTimeMillis();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }
                }
            }

            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The rectangle spans the rvselect row across the screen width.
                Rect rect = new Rect(0, rvselect.getTop(), widthScreen, rvselect.getTop() + rvselect.getHeight());
                // When no sticker was hit, the touch deselects every sticker. The one exception is
                // while the recolor palette is showing and the touch ends inside its row, so that
                // picking a color keeps the sticker selected.
                if (!checkTouch) {
                    if (rvselect.getAdapter() == colorAdapter2) {
                        if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                            resetStickersFocus();
                        }
                    } else {
                        resetStickersFocus();
                    }
                }
            }
        }

        // The event is always passed on; any exception thrown while dispatching is swallowed and
        // reported as not handled.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    private void loadPointforSlider() {
        try {
            // The same small bitmap serves as the 30dp seek bar thumb and, at a third of that
            // size, as the 13 markers along the track.
            Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.slidersmall);
            wthumb = DisplayUtil.dip2px(this, 30);
            Bitmap thumbBitmap = BitmapProcessing.resizeBitmap(temp, wthumb, wthumb);
            sbslider.setThumb(new BitmapDrawable(getResources(), thumbBitmap));

            // Example: a 1080 screen with a 90-pixel thumb gives dis = (1080 - 180) / 12 = 75 and
            // a marker size of 30. The first marker's left is 90 - 15 = 75 and the last is 75 + 12
            // * 75 = 975, with each top at 120.
            int top = wthumb + wthumb / 3;
            center = widthScreen / 2;
            dis = (widthScreen - wthumb * 2) / 12;

            // 13 marker points along the slider track
            int left = wthumb - (wthumb / 3) / 2;
            for (int i = 0; i < 13; i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wthumb / 3, wthumb / 3);
                layoutParams.setMargins(left, top, 0, 0);
                ImageView ivpoint = new ImageView(this);
                ivpoint.setLayoutParams(layoutParams);
                ivpoint.setImageBitmap(temp);
                rlslider.addView(ivpoint);
                left += dis;
            }
            // Brought to the front so that the markers do not cover the seek bar.
            sbslider.bringToFront();

            sbslider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // While dragging, only the label moves; the value is saved and the image
                    // re-rendered once, when the drag ends.
                    if (fromUser) {
                        setTextSlider(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The slider position is stored into whichever adjustment type selects, then
                    // the image is rendered with all values.
                    if (type == 1) {
                        exposure = seekBar.getProgress();
                    } else if (type == 2) {
                        contrast = seekBar.getProgress();
                    } else if (type == 3) {
                        sharpen = seekBar.getProgress();
                    } else if (type == 4) {
                        highlight = seekBar.getProgress();
                    } else if (type == 5) {
                        shadow = seekBar.getProgress();
                    } else if (type == 6) {
                        temperature = seekBar.getProgress();
                    } else if (type == 7) {
                        vignette = seekBar.getProgress();
                    }

                    setTextSlider(seekBar.getProgress());

                    gpuEffect();
                }
            });

        } catch (Exception e) {

        }
    }

    /**
     * Moves the slider and updates its label. Exposure and temperature show progress minus 6, so
     * the neutral 6 reads as 0; the other adjustments show progress as is.
     */
    private void setTextSlider(int progress) {
        try {
            sbslider.setProgress(progress);

            if (type == 1) {
                tvslider.setText(String.valueOf(progress - 6));
            } else if (type == 2) {
                tvslider.setText(String.valueOf(progress));
            } else if (type == 3) {
                tvslider.setText(String.valueOf(progress));
            } else if (type == 4) {
                tvslider.setText(String.valueOf(progress));
            } else if (type == 5) {
                tvslider.setText(String.valueOf(progress));
            } else if (type == 6) {
                tvslider.setText(String.valueOf(progress - 6));
            } else if (type == 7) {
                tvslider.setText(String.valueOf(progress));
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvslider.getLayoutParams();
            // Keeps the label above the thumb: left = center - wthumb + (progress - 6) * dis. With
            // the example numbers, progress 8 gives 540 - 90 + 150 = 600, and progress 6 gives
            // 450.
            layoutParams.setMargins(center - wthumb + (progress - 6) * dis, DisplayUtil.dip2px(this, 5), 0, 0);
            tvslider.setLayoutParams(layoutParams);
        } catch (Exception e) {

        }
    }

    /**
     * Lists the overlays asset folder and keeps only thumbnail names, prefixed with the folder so
     * that they can be opened as asset paths. A null listing returns early and leaves the current
     * adapter in place.
     */
    private void loadFrame() {
        AssetManager assetManager = getAssets();
        try {
            listItem = assetManager.list("overlays");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> templist = new ArrayList<>();
        for (String string : listItem) {
            if (string.contains("thumb_")) {
                templist.add("overlays/" + string);
            }
        }

        listItem = templist.toArray(new String[templist.size()]);

        galleryAdapter = new GalleryAdapter(listItem, this);
        rvselect.setAdapter(galleryAdapter);

        setClick();
    }

    /**
     * Same listing as loadFrame, for the texts folder; the shared GalleryAdapter click handler
     * routes these to addABC.
     */
    private void loadABC() {
        AssetManager assetManager = getAssets();
        try {
            listItem = assetManager.list("texts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> templist = new ArrayList<>();
        for (String string : listItem) {
            if (string.contains("thumb_")) {
                templist.add("texts/" + string);
            }
        }

        listItem = templist.toArray(new String[templist.size()]);

        galleryAdapter = new GalleryAdapter(listItem, this);
        rvselect.setAdapter(galleryAdapter);

        setClick();
    }

    /**
     * Same listing for the stickers folder, but shown through GalleryAdapter2 with its own click
     * handler.
     */
    private void loadSnap() {
        AssetManager assetManager = getAssets();
        try {
            listItem = assetManager.list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> templist = new ArrayList<>();
        for (String string : listItem) {
            if (string.contains("thumb_")) {
                templist.add("stickers/" + string);
            }
        }

        listItem = templist.toArray(new String[templist.size()]);

        galleryAdapter2 = new GalleryAdapter2(listItem, this);
        rvselect.setAdapter(galleryAdapter2);

        setClick2();
    }

    private void loadEffect() {
        AssetManager assetManager = getAssets();
        try {

            listItem = assetManager.list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listItem == null) {
            return;
        }

        List<String> templist = new ArrayList<>();
        for (String string : listItem) {
            if (string.contains("thumb_")) {
                templist.add("effects/" + string);
            }
        }

        listItem = templist.toArray(new String[templist.size()]);

        // The effect adapter needs rvselect's height, so it is built in the next layout pass; the
        // listener removes itself so the adapter is built only once per call.
        rvselect.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rvselect.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rvselect.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                effectAdapter = new EffectAdapter(listItem, EditActivity.this, rvselect.getHeight());
                rvselect.setAdapter(effectAdapter);

                effectClick();
            }
        });
    }

    /**
     * Every file in the fonts folder is listed, with no thumbnail filter, and prefixed with the
     * folder so that Typeface.createFromAsset can open it.
     */
    private void loadFont() {
        AssetManager assetManager = getAssets();
        try {
            listfont = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listfont == null) {
            return;
        }

        for (int i = 0; i < listfont.length; i++) {
            listfont[i] = "fonts/" + listfont[i];
        }

        final FontAdapter fontAdapter = new FontAdapter(listfont, EditActivity.this);
        rvtext.setAdapter(fontAdapter);
        fontAdapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String font) {
                loadSampleText("", font, "");
            }
        });
    }

    /**
     * An empty argument means leave that property unchanged. Setting edtext also fires its
     * TextWatcher, which writes the same text into afltext again.
     */
    private void loadSampleText(String color, String font, String text) {
        if (!text.equals("")) {
            afltext.setText(text);
            edtext.setText(text);

            textsample = text;
        }

        if (!color.equals("")) {
            afltext.setTextColor(Color.parseColor(color));

            colorsample = color;
        }

        if (!font.equals("")) {
            Typeface typeface = Typeface.createFromAsset(getAssets(), font);
            afltext.setTypeface(typeface);

            fontsample = font;
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; nothing happens when no view has
     * focus.
     */
    private void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Disables or re-enables the seven tool icons and the photo area together. Modes call it with
     * false on entry and with true on exit, so the user cannot start a second mode on top of an
     * open one.
     */
    private void clickable(boolean ok) {
        icframe.setClickable(ok);
        iceffect.setClickable(ok);
        icsnap.setClickable(ok);
        ictext.setClickable(ok);
        icabc.setClickable(ok);
        icblur.setClickable(ok);
        icadjust.setClickable(ok);
        rlphoto.setClickable(ok);
    }

    private void refreshImageView() {

        // A coordinate of -1 skips the blur.
        if (lastTouchedPositionX == -1) {
            return;
        }

        if (lastTouchedPositionY == -1) {
            return;
        }

        // Touches that arrive while a blur is running are dropped, but the latest point is stored;
        // the next touch starts a new pass.
        if (blurFinished) {
            // Shifts the point so that the mask is centered on it, then clamps it. With a 432
            // mask, a touch at (100, 300) becomes (0, 84); a touch at x 1200 becomes 984, which is
            // not beyond a 1080-wide bitmap and is kept.
            lastTouchedPositionX -= bmmask.getWidth() / 2;
            lastTouchedPositionY -= bmmask.getHeight() / 2;

            if (lastTouchedPositionX < 0) {
                lastTouchedPositionX = 0;
            }

            if (lastTouchedPositionY < 0) {
                lastTouchedPositionY = 0;
            }

            if (lastTouchedPositionX > bmmain.getWidth()) {
                lastTouchedPositionX = bmmain.getWidth() - 10;
            }

            if (lastTouchedPositionY > bmmain.getHeight()) {
                lastTouchedPositionY = bmmain.getHeight() - 10;
            }

            new BlurTask(lastTouchedPositionX, lastTouchedPositionY).execute();
        }
    }

    /**
     * Builds one blur composite off the main thread, for the mask position fixed at construction.
     */
    class BlurTask extends AsyncTask<Void, Void, Bitmap> {

        private int maskPosX;
        private int maskPosY;

        public BlurTask(int maskPosX, int maskPosY) {
            this.maskPosX = maskPosX;
            this.maskPosY = maskPosY;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work, so the next touch already sees
            // the task as busy.
            blurFinished = false;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Each pass starts again from bmmain: the masked region from applyMask is drawn at
                // the mask position over a radius-8 stack blur of bmmain. Only the latest touch
                // point is therefore reflected.
                Bitmap result = BitmapProcessing.applyMask(bmmain, bmmask, maskPosX, maskPosY);
                bmblur = NativeStackBlur.process(bmmain, 8);

                Canvas canvas = new Canvas(bmblur);
                Paint paint = new Paint();
                canvas.drawBitmap(result, maskPosX, maskPosY, paint);
                result.recycle();
                return bmblur;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result from a failed pass clears the image; blurFinished is reset either way,
            // so touches are accepted again.
            ivblur.setImageBitmap(result);

            blurFinished = true;
        }
    }

    /**
     * Rebuilds the whole filter group from the seven adjustment values and the chosen effect on
     * every call. The filters run in the order added: gamma, contrast, sharpen, highlight/shadow,
     * white balance, vignette, lookup. Any exception leaves the previous filter showing.
     */
    private void gpuEffect() {
        try {
            Boolean apply = false;

            GPUImageFilterGroup group = new GPUImageFilterGroup();
            if (exposure != 6) {
                apply = true;
                // Gamma = 1 - (exposure - 6) * 0.1; exposure 8 gives 0.8 and exposure 4 gives 1.2.
                float fexposure = 2.0f - (1.0f + (exposure - 6) * 0.1f);
                GPUImageGammaFilter gammaFilter = new GPUImageGammaFilter();
                gammaFilter.setGamma(fexposure);
                group.addFilter(gammaFilter);
            }
            if (contrast != 0) {
                apply = true;
                // Contrast 5 gives a factor of 1.5.
                float fcontrast = 1.0f + contrast * 0.1f;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(fcontrast);
                group.addFilter(contrastFilter);
            }
            if (sharpen != 0) {
                apply = true;
                float fsharpen = sharpen * 0.1f;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(fsharpen);
                group.addFilter(sharpenFilter);
            }
            // Highlight and shadow share one filter, which is added when either is non-zero.
            // Highlights = 1 - highlight * 0.08 (5 gives 0.6) and shadows = shadow * 0.08.
            if (highlight != 0 || shadow != 0) {
                apply = true;
                float fhighlight = 1.0f - highlight * 0.08f;
                float fshadow = shadow * 0.08f;
                GPUImageHighlightShadowFilter highlightFilter = new GPUImageHighlightShadowFilter();
                highlightFilter.setHighlights(fhighlight);
                highlightFilter.setShadows(fshadow);
                group.addFilter(highlightFilter);
            }
            if (temperature != 6) {
                apply = true;
                float ftemperature;
                int rangtemperature = 200;
                int max = 400;
                // The step is 400 per notch at or above 6 and 200 below it: temperature 9 gives
                // 5000 + 3 * 400 = 6200, and temperature 3 gives 5000 - 3 * 200 = 4400.
                if (temperature >= 6) {
                    rangtemperature = max;
                }
                ftemperature = 5000 + (temperature - 6) * rangtemperature;
                GPUImageWhiteBalanceFilter temperatureFilter = new GPUImageWhiteBalanceFilter();
                temperatureFilter.setTemperature(ftemperature);
                group.addFilter(temperatureFilter);
            }
            if (vignette != 0) {
                apply = true;
                GPUImageVignetteFilter vignetteFilter;
                PointF vignetteCenter = new PointF();
                vignetteCenter.x = 0.5f;
                vignetteCenter.y = 0.5f;
                // A black vignette centered on the image starts at 0.3 and ends at 1 - vignette *
                // 0.01, so vignette 10 gives an end of 0.9.
                float fvignette = 1 - vignette * 0.01f;
                vignetteFilter = new GPUImageVignetteFilter(vignetteCenter, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, fvignette);
                group.addFilter(vignetteFilter);
            }
            if (!filter.contains("thumb_effect_00001")) {
                apply = true;
                GPUImageLookupFilter filter1 = new GPUImageLookupFilter();
                // The lookup table path is the thumbnail path with "thumb_" removed and "jpg"
                // replaced by "png", loaded within a 512 bound.
                filter1.setBitmap(BitmapLoader.loadFromAsset(this, new int[]{512, 512}, filter.replace("thumb_", "").replace("jpg", "png")));
                group.addFilter(filter1);
            }

            if (apply) {
                gpuview.setFilter(group);
                gpuview.requestRender();
            } else {
                // When every value is neutral and the default effect is chosen, NoneFilter
                // replaces the group.
                gpuview.setFilter(new NoneFilter());
                gpuview.requestRender();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets the toolbar title for the selected adjustment; with type 0 the title is left unchanged.
     */
    private void setChange() {
        try {
            if (type == 1) {
                toolbarTitle.setText(getResources().getString(R.string.editexposure));
            } else if (type == 2) {
                toolbarTitle.setText(getResources().getString(R.string.editcontrast));
            } else if (type == 3) {
                toolbarTitle.setText(getResources().getString(R.string.editsharpen));
            } else if (type == 4) {
                toolbarTitle.setText(getResources().getString(R.string.edithightlightsave));
            } else if (type == 5) {
                toolbarTitle.setText(getResources().getString(R.string.editshadowsave));
            } else if (type == 6) {
                toolbarTitle.setText(getResources().getString(R.string.edittemperature));
            } else if (type == 7) {
                toolbarTitle.setText(getResources().getString(R.string.editvignette));
            }
        } catch (OutOfMemoryError e) {
        } catch (Exception e) {
        }
    }

    private void requestNewInterstitial() {
    }

}
