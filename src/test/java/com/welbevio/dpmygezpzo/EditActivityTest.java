/*
 * Robolectric tests of EditActivity on a 360x640 dp screen. Each test loads a photo into the
 * activity through its data Uri, then drives it with clicks, list picks, slider changes, menu
 * items, key events and window touches. After each step the paused main looper is advanced so that
 * posted work finishes. The @Before hook runs AsyncTasks inline, so background work has finished
 * by the time the looper is idled. Results are read back from drawables, visibility, texts and
 * private fields fetched by reflection.
 */
package com.welbevio.dpmygezpzo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welbevio.dpmygezpzo.adapter.ColorAdapter2;
import com.welbevio.dpmygezpzo.adapter.EffectAdapter;
import com.welbevio.dpmygezpzo.other.NoneFilter;
import com.welbevio.dpmygezpzo.other.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executor;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EditActivityTest {
    /**
     * Set by open or by a test that builds the activity itself; every view helper below looks
     * views up in it.
     */
    private EditActivity activity;

    /**
     * Writes the photo as a lossless PNG named "picked" in the app's files dir and starts the
     * activity with that file's Uri. setup() takes the activity through create, start and resume.
     * It relies on the inline AsyncTask executor from runTasksInPlace, so only posted main-thread
     * work is left for idle() to run.
     */
    private void open(Bitmap photo) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        activity = Robolectric.buildActivity(EditActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
        idle();
    }

    /**
     * A 360 px square, the width the photo is shown at here (a 720 px photo comes out 360 wide),
     * so the test image needs no downscaling.
     */
    private static Bitmap plain(int color) {
        Bitmap bitmap = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Moves the paused main looper's clock forward 50 ms and runs every task posted or delayed
     * within that window.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the list
     * must already show that item or this throws a NullPointerException.
     */
    private void pick(int recyclerId, int position) {
        RecyclerView recycler = view(recyclerId);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * Sends a fake menu item straight to the activity. In these tests menu_crop confirms the open
     * tool, for example keeping adjust values, adding text or saving, and android.R.id.home
     * cancels it.
     */
    private void menu(int itemId) {
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        idle();
    }

    /**
     * Expects the view's drawable to be a BitmapDrawable; any other drawable fails the cast.
     */
    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Assumes the newest sticker is appended as the last child of the photo area.
     */
    private StickerView lastSticker() {
        ViewGroup rlphoto = view(R.id.rlphoto);
        return (StickerView) rlphoto.getChildAt(rlphoto.getChildCount() - 1);
    }

    private static Bitmap picture(StickerView sticker) {
        return ReflectionHelpers.getField(sticker, "mBitmap");
    }

    // a touch at (x, y) of the photo area, as the window delivers it
    private void touch(int action, float x, float y) {
        int[] location = new int[2];
        view(R.id.rlphoto).getLocationInWindow(location);
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both "now" and meta state is 0. The event goes through the
        // activity, so normal hit testing picks the receiving view.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, location[0] + x, location[1] + y, 0));
        idle();
    }

    /**
     * The extra 400 ms lets tasks delayed up to that long after the release run before the test
     * goes on.
     */
    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Each AsyncTask runs synchronously on the thread that executes it, so its result is ready
     * before the next idle().
     */
    @Before
    public void runTasksInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    @Test
    public void opensPhotoScaledToScreenWidth() throws Exception {
        // Traced: 720x540 is halved to 360x270 to fit the 360 px width, while the photo area stays
        // a 360 px square whatever the photo's ratio.
        Bitmap photo = Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888);
        open(photo);
        Bitmap bitmap = shown(R.id.gpuview);
        assertEquals(360, bitmap.getWidth());
        assertEquals(270, bitmap.getHeight());
        assertEquals(360, view(R.id.rlphoto).getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void undecodableFileShowsToastAndIgnoresTouches() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken");
        FileOutputStream out = new FileOutputStream(file);
        out.write("not an image".getBytes());
        out.close();
        activity = Robolectric.buildActivity(EditActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Couldn't handle this image"));
        // Nothing is asserted after the tap: the test passes as long as touching the photo area
        // with no photo loaded does not throw.
        tap(10, 10);
    }

    @Test
    public void overlayPickShowsItAndFirstThumbClearsIt() throws Exception {
        open(plain(Color.RED));
        click(R.id.icframe);
        assertEquals("Overlays", text(R.id.toolbar_title));
        // Overlay position 1 yields a 320 px wide bitmap. Position 0 leaves a BitmapDrawable whose
        // bitmap is null.
        pick(R.id.rvselect, 1);
        assertEquals(320, shown(R.id.ivframe).getWidth());
        pick(R.id.rvselect, 0);
        assertNull(shown(R.id.ivframe));
    }

    // the filter the photo view was handed last
    private Object photoFilter() {
        GPUImageView gpuview = view(R.id.gpuview);
        return ReflectionHelpers.getField(gpuview.getGPUImage(), "filter");
    }

    @Test
    public void effectPickHandsLookupFilterToPhoto() throws Exception {
        open(plain(Color.RED));
        click(R.id.iceffect);
        assertTrue(((RecyclerView) view(R.id.rvselect)).getAdapter() instanceof EffectAdapter);
        // Position 1 hands the photo a filter group whose first filter is a lookup filter with a
        // 512 px wide table. Position 0 switches back to NoneFilter.
        pick(R.id.rvselect, 1);
        List<Object> filters = ReflectionHelpers.getField((GPUImageFilterGroup) photoFilter(), "filters");
        Bitmap lookup = ReflectionHelpers.getField((GPUImageLookupFilter) filters.get(0), "bitmap");
        assertEquals(512, lookup.getWidth());
        pick(R.id.rvselect, 0);
        assertTrue(photoFilter() instanceof NoneFilter);
    }

    /**
     * setProgress alone reports the change as not from the user, so the listener is also called
     * with fromUser true and then told that tracking stopped, as after a real drag.
     */
    private void slide(int progress) {
        SeekBar slider = view(R.id.sbslider);
        slider.setProgress(progress);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onProgressChanged(slider, progress, true);
        listener.onStopTrackingTouch(slider);
        idle();
    }

    /**
     * Traced: sharpen 5 confirmed with menu_crop is kept. Shadow 3 cancelled with home and
     * temperature 9 cancelled with the back key both return to 0, so each cancel restores only the
     * values from before that session.
     */
    @Test
    public void adjustDoneKeepsValuesAndCancelRestoresThem() throws Exception {
        open(plain(Color.RED));
        click(R.id.icadjust);
        assertEquals(View.VISIBLE, view(R.id.llchange).getVisibility());
        assertEquals("Exposure", text(R.id.toolbar_title));
        assertEquals("0", text(R.id.tvslider));
        click(R.id.ivchangesharpen);
        slide(5);
        assertEquals("5", text(R.id.tvslider));
        menu(R.id.menu_crop);
        assertEquals(View.GONE, view(R.id.llchange).getVisibility());

        click(R.id.icadjust);
        click(R.id.ivchangeshadow);
        slide(3);
        menu(android.R.id.home);
        click(R.id.icadjust);
        click(R.id.ivchangetemperature);
        slide(9);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        click(R.id.icadjust);
        click(R.id.ivchangesharpen);
        assertEquals("5", text(R.id.tvslider));
        click(R.id.ivchangeshadow);
        assertEquals("0", text(R.id.tvslider));
        click(R.id.ivchangetemperature);
        assertEquals("0", text(R.id.tvslider));
    }

    @Test
    public void stickerPickAddsInvertedSticker() throws Exception {
        // On a white photo the first sticker has a cyan centre and a fully transparent corner
        // pixel.
        open(plain(Color.WHITE));
        click(R.id.icsnap);
        pick(R.id.rvselect, 0);
        Bitmap sticker = picture(lastSticker());
        assertEquals(Color.CYAN, sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        assertEquals(0, Color.alpha(sticker.getPixel(0, 0)));
    }

    @Test
    public void captionPickAddsCaptionAsSticker() throws Exception {
        open(plain(Color.WHITE));
        click(R.id.icabc);
        assertEquals("Captions", text(R.id.toolbar_title));
        // The first caption is added as a sticker whose centre is green.
        pick(R.id.rvselect, 0);
        Bitmap caption = picture(lastSticker());
        assertEquals(Color.GREEN, caption.getPixel(caption.getWidth() / 2, caption.getHeight() / 2));
    }

    @Test
    public void textDoneAddsTextStickerAndEditCornerReopensIt() throws Exception {
        open(plain(Color.WHITE));
        click(R.id.ictext);
        assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
        ((EditText) view(R.id.edtext)).setText("Hello");
        assertEquals("Hello", text(R.id.afltext));
        // Font position 0 gives fonts/Roboto-Light.ttf and colour position 2 gives #AAB7B8. One
        // click on align gives 2 and one on circle gives 1, as asserted below.
        click(R.id.ivchangefont);
        pick(R.id.rvtext, 0);
        click(R.id.ivchangecolor);
        pick(R.id.rvtext, 2);
        click(R.id.ivalign);
        click(R.id.ivcircle);
        menu(R.id.menu_crop);

        assertEquals(View.GONE, view(R.id.rltext).getVisibility());
        StickerView sticker = lastSticker();
        assertEquals("Hello", sticker.getText());
        assertEquals("fonts/Roboto-Light.ttf", sticker.getFont());
        assertEquals("#AAB7B8", sticker.getColor());
        assertEquals(2, sticker.getAlign());
        assertEquals(1, sticker.getCircle());

        int children = ((ViewGroup) view(R.id.rlphoto)).getChildCount();
        RectF rect = sticker.getContentRect();
        // The tap selects the sticker, and a second press on its centre reopens the text editor
        // filled with its text.
        tap(rect.centerX(), rect.centerY());
        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        assertEquals(View.VISIBLE, view(R.id.rltext).getVisibility());
        assertEquals("Hello", text(R.id.edtext));
        ((EditText) view(R.id.edtext)).setText("Bye");
        menu(R.id.menu_crop);
        // Editing changes the existing sticker in place, so the child count stays the same.
        assertEquals(children, ((ViewGroup) view(R.id.rlphoto)).getChildCount());
        assertEquals("Bye", sticker.getText());
    }

    @Test
    public void emptyTextAddsNothing() throws Exception {
        // Confirming with the text field empty adds no child.
        open(plain(Color.WHITE));
        int children = ((ViewGroup) view(R.id.rlphoto)).getChildCount();
        click(R.id.ictext);
        menu(R.id.menu_crop);
        assertEquals(children, ((ViewGroup) view(R.id.rlphoto)).getChildCount());
    }

    @Test
    public void stickerIsSelectedMovedFlippedRecolouredAndDeleted() throws Exception {
        open(plain(Color.WHITE));
        click(R.id.icsnap);
        pick(R.id.rvselect, 0);
        StickerView sticker = lastSticker();
        RectF rect = sticker.getContentRect();
        // A tap on the centre selects the sticker, which then reports itself focusable.
        tap(rect.centerX(), rect.centerY());
        assertTrue(sticker.isFocusable());

        touch(MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY());
        touch(MotionEvent.ACTION_MOVE, rect.centerX() + 20, rect.centerY() + 10);
        touch(MotionEvent.ACTION_UP, rect.centerX() + 20, rect.centerY() + 10);
        // A drag of (20, 10) moves the content rect by exactly that offset.
        rect.offset(20, 10);
        assertEquals(rect, sticker.getContentRect());

        // The top-right corner opens the colour list (ColorAdapter2). Colour 0 repaints the
        // picture black and keeps the transparent corner.
        tap(rect.right, rect.top);
        assertTrue(((RecyclerView) view(R.id.rvselect)).getAdapter() instanceof ColorAdapter2);
        pick(R.id.rvselect, 0);
        Bitmap recoloured = picture(sticker);
        assertEquals(Color.BLACK, recoloured.getPixel(recoloured.getWidth() / 2, recoloured.getHeight() / 2));
        assertEquals(0, Color.alpha(recoloured.getPixel(0, 0)));

        // The top-left corner removes the sticker from its parent.
        tap(rect.left, rect.top);
        assertFalse(sticker.getParent() != null);
    }

    @Test
    public void focusBlurKeepsTouchedAreaSharpAndDoneAppliesIt() throws Exception {
        // White in even columns and fully transparent in odd ones, so blurring mixes neighbouring
        // columns.
        Bitmap photo = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 360; x += 2) {
            for (int y = 0; y < 360; y++) photo.setPixel(x, y, Color.WHITE);
        }
        open(photo);
        Bitmap original = shown(R.id.gpuview);

        click(R.id.icblur);
        View ivblur = view(R.id.ivblur);
        assertEquals(View.VISIBLE, ivblur.getVisibility());
        ivblur.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 180, 0));
        idle();
        // Cancelling with back leaves the very same Bitmap object on the photo.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSame(original, shown(R.id.gpuview));

        click(R.id.icblur);
        ivblur.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 180, 0));
        idle();
        menu(R.id.menu_crop);
        Bitmap blurred = shown(R.id.gpuview);
        // The touched point (180, 180) and its neighbour keep their exact pixels after confirming.
        // At (20, 20), an originally white pixel with red 255, the red channel falls between 80
        // and 180 once it is blurred with the transparent columns.
        assertEquals(original.getPixel(180, 180), blurred.getPixel(180, 180));
        assertEquals(original.getPixel(181, 180), blurred.getPixel(181, 180));
        int far = Color.red(blurred.getPixel(20, 20));
        assertTrue(far > 80 && far < 180);
    }

    @Test
    public void saveAsksForStorageThenWritesPhotoAndOpensSaveScreen() throws Exception {
        // Reports external storage as mounted; the save below writes under Pictures/DPMaker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open(plain(Color.RED));
        menu(R.id.menu_crop);
        // Confirming without the permission only asks for it, with request code 102.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getData().getPath());
        assertTrue(saved.getParent().endsWith("Pictures/DPMaker"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(360, jpeg.getWidth());
        // The JPEG is lossy, so the red photo is checked with thresholds rather than an exact
        // colour. The saved path is also inserted into the media store as its DATA column.
        assertTrue(Color.red(jpeg.getPixel(180, 180)) > 200 && Color.green(jpeg.getPixel(180, 180)) < 50);
        assertEquals(saved.getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void saveShowsRationaleWhenDueBeforeAsking() throws Exception {
        open(plain(Color.RED));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        menu(R.id.menu_crop);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_write_storage_rationale),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
    }
}
