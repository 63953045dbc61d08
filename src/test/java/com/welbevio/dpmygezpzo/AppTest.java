/*
 * Robolectric tests that drive the app's screens end to end. They build each activity, click its
 * views, and feed in fake picker results, content providers, network states and package-manager
 * entries. Then they check the intents each screen starts and what it displays. The helpers at the
 * bottom supply the shared fixtures: started-intent lookup, chooser unwrapping, network switching,
 * fake share targets, and real JPEG files placed in the album folder named by Util.ALBUM.
 */
package com.welbevio.dpmygezpzo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The page the more-apps screen is expected to load when online.
     */
    private static final String PAGE = "https://apps.example/more/index.html";

    /** Each test has its own external storage dir, but FileProvider caches its roots for the JVM (robolectric#8773). */
    @Before
    public void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The cache is a private static map, so it is reached through reflection. Clearing it
        // makes FileProvider rebuild its roots from the current test's storage dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void splashShowsNameThenOpensHome() {
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers are ready.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("DP Maker", ((TextView) splash.findViewById(R.id.appname)).getText().toString());
        // Advancing the main looper's clock by 1.1 s runs every delayed task due by then, which
        // must include starting the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Only checks that the home screen can be built from the splash's intent without throwing.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void homeOpensCreationMoreAppsAndEditorWithPickedPhoto() throws IOException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.tvmycreation).performClick();
        // next pops the oldest started intent, so each click's intent is checked before the next
        // click.
        assertEquals(CreationActivity.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.tvmoreapps).performClick();
        assertEquals(MoreActivity.class.getName(), next(home).getComponent().getClassName());

        home.findViewById(R.id.tveditphoto).performClick();
        Intent pick = next(home);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        byte[] photo = jpeg();
        Uri picked = Uri.parse("content://com.example.gallery/photos/1");
        // Makes the shadow content resolver return these JPEG bytes when this content URI is
        // opened.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
        // Delivers the picker's answer as if the user had chosen a photo, which runs the copy in
        // onActivityResult.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent edit = next(home);
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file", edit.getData().getScheme());
        // The editor's file must be a byte-for-byte copy of the picked content.
        assertArrayEquals(photo, Files.readAllBytes(new File(edit.getData().getPath()).toPath()));
    }

    @Test
    public void saveScreenShowsPhotoOpensViewerAndSharesThroughProvider() throws IOException {
        // Uri.parse of a bare absolute path gives a URI with no scheme whose path is that file
        // path.
        String path = saved("dp_1.jpg");
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).setData(Uri.parse(path))).setup().get();
        ImageView photo = save.findViewById(R.id.ivsharephoto);
        // A BitmapDrawable shows that the saved JPEG was decoded into the view.
        assertTrue(photo.getDrawable() instanceof BitmapDrawable);

        photo.performClick();
        Intent view = next(save);
        assertEquals(ViewPhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(path, view.getData().getPath());

        save.findViewById(R.id.ivsharemore).performClick();
        // Sharing has to go through a chooser whose inner intent carries a content URI from the
        // app's own provider, not the file path.
        Uri stream = sharedStream(next(save));
        assertEquals("content", stream.getScheme());
        assertEquals(save.getString(R.string.provider), stream.getAuthority());
    }

    @Test
    public void saveScreenListsSocialShareTargetsFirst() throws IOException {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, Arrays.asList(
                target("com.example.mail", "Mail"), target("com.whatsapp", "WhatsApp"), target("com.facebook.katana", "Facebook")));
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class).setData(Uri.parse(saved("dp_2.jpg")))).setup().get();
        assertEquals("Facebook", ((TextView) save.findViewById(R.id.tvshare1)).getText().toString());
        assertEquals("WhatsApp", ((TextView) save.findViewById(R.id.tvshare2)).getText().toString());
        assertEquals("Mail", ((TextView) save.findViewById(R.id.tvshare3)).getText().toString());
    }

    @Test
    public void viewPhotoShowsTheGivenPhoto() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        ViewPhotoActivity viewer = Robolectric.buildActivity(ViewPhotoActivity.class,
                new Intent(app, ViewPhotoActivity.class).setData(Uri.parse(saved("dp_3.jpg")))).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.ivphoto)).getDrawable()).getBitmap();
        // The shown bitmap keeps the file's 64x48 size.
        assertEquals(64, shown.getWidth());
        assertEquals(48, shown.getHeight());
    }

    @Test
    public void creationListsAlbumPhotosNewestFirstAndOpensOne() throws IOException {
        // Registers the MediaStoreProvider test class under the authority media so the screen's
        // media query reaches it. Its cursor field is checked afterwards.
        MediaStoreProvider media = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        String older = saved("dp_old.jpg");
        String newer = saved("dp_new.jpg");
        // Three rows are inserted, the album photos oldest first, with one path outside the album
        // folder in between.
        for (String path : new String[]{older, "/sdcard/DCIM/other.jpg", newer}) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        CreationActivity creation = Robolectric.buildActivity(CreationActivity.class).setup().get();
        GridView grid = creation.findViewById(R.id.gvalbum);
        assertEquals(View.GONE, creation.findViewById(R.id.ivnophoto).getVisibility());
        // Only the two album rows are listed, and the row inserted last comes first.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(newer, grid.getAdapter().getItem(0));
        assertEquals(older, grid.getAdapter().getItem(1));
        // The screen must close the cursor it queried.
        assertTrue(media.cursor.isClosed());

        // Clicks position 1, which must be the older photo.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent open = next(creation);
        assertEquals(ViewSharePhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(older, open.getData().getPath());
    }

    @Test
    public void creationWithEmptyAlbumShowsNoPhotoImage() {
        // The provider is registered with no rows, so the query finds nothing.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        CreationActivity creation = Robolectric.buildActivity(CreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, creation.findViewById(R.id.ivnophoto).getVisibility());
    }

    @Test
    public void viewShareShowsPhotoAndSharesItThroughProvider() throws IOException {
        ViewSharePhotoActivity share = Robolectric.buildActivity(ViewSharePhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ViewSharePhotoActivity.class).setData(Uri.parse(saved("dp_4.jpg")))).setup().get();
        assertTrue(((ImageView) share.findViewById(R.id.ivphoto)).getDrawable() instanceof BitmapDrawable);
        // Runs the main looper's queued work before the toolbar menu action is fired.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) share.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_crop, 0);
        Uri stream = sharedStream(next(share));
        assertEquals(share.getString(R.string.provider), stream.getAuthority());
    }

    @Test
    public void moreAppsOnlineLoadsPage() {
        // Sets the active network before building the screen, since the screen checks connectivity
        // while it is created.
        online(true);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        WebView web = more.findViewById(R.id.wview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.ivnointernet).getVisibility());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void moreAppsOfflineShowsNoInternetAndTapRetries() {
        online(false);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        WebView web = more.findViewById(R.id.wview);
        View retry = more.findViewById(R.id.ivnointernet);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        // The screen is built while offline, then the network comes back before the retry tap; the
        // tap must check again and load the page.
        online(true);
        retry.performClick();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void moreAppsLinkOpensBrowserWithoutStoreApp() {
        online(true);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        WebView web = more.findViewById(R.id.wview);
        String link = "https://play.example/store/apps/details?id=com.x";
        // Returning true means the WebView must not load the link itself; the screen is expected
        // to start a view intent instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent browse = next(more);
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(link, browse.getDataString());
    }

    /**
     * Each call removes and returns the oldest intent the activity started, or null when none is
     * left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Asserts the intent is a chooser, then returns the stream URI of the intent wrapped inside
     * it.
     */
    private static Uri sharedStream(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /**
     * A null active network is what the offline case looks like to the app.
     */
    private static void online(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * A fake share target whose visible label comes from nonLocalizedLabel and whose package is
     * the one the app sorts by.
     */
    private static ResolveInfo target(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = label;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        return info;
    }

    /** A real 64x48 JPEG. */
    private static byte[] jpeg() {
        // A new ARGB bitmap compressed at quality 90 gives valid JPEG bytes of that size.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** A JPEG as the editor saves it, in Pictures/DPMaker; returns its absolute path. */
    private static String saved(String name) throws IOException {
        // Same folder the app saves into, under external storage; mkdirs is harmless when the
        // folder already exists.
        File dir = new File(Environment.getExternalStorageDirectory(), "Pictures/DPMaker");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        return file.getAbsolutePath();
    }
}
