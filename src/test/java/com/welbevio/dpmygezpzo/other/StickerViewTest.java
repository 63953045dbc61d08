/*
 * Robolectric tests of StickerView hit testing and touch handling on one sticker laid out in a
 * 300x300 parent. The corner checks are called directly, while rotation, scaling and flipping are
 * driven through dispatched touch events.
 */
package com.welbevio.dpmygezpzo.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private FrameLayout parent;
    private StickerView sticker;

    // a 100x50 picture, red on the left half and blue on the right, centred in a 300x300 parent
    @Before
    public void addSticker() {
        parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.layout(0, 0, 300, 300);
        sticker = new StickerView(RuntimeEnvironment.getApplication(), true);
        parent.addView(sticker);
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 50; y++) picture.setPixel(x, y, Color.BLUE);
        }
        sticker.setWaterMark(picture, true);
        sticker.layout(0, 0, 300, 300);
    }

    private boolean touch(int action, float x, float y) {
        return sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void cornersAreHitOnlyAroundTheirOwnCorner() {
        // A 100x50 picture centred in 300x300 gives left (300-100)/2 = 100 and top (300-50)/2 =
        // 125. The corners are delete at top-left, edit at top-right, flip at bottom-left and
        // controller at bottom-right, each hit only near its own corner.
        assertEquals(new RectF(100, 125, 200, 175), sticker.getContentRect());
        assertTrue(sticker.isInDelete(105, 120));
        assertTrue(sticker.isInEdit(195, 130));
        assertTrue(sticker.isInFlip(100, 175));
        assertTrue(sticker.isInController(200, 175));
        assertFalse(sticker.isInDelete(150, 150) || sticker.isInEdit(150, 150) || sticker.isInFlip(150, 150) || sticker.isInController(150, 150));
        assertFalse(sticker.isInController(100, 125));

        // A sticker built with false reports no edit hit at the top-right corner.
        StickerView snap = new StickerView(RuntimeEnvironment.getApplication(), false);
        parent.addView(snap);
        snap.setWaterMark(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), true);
        assertFalse(snap.isInEdit(200, 125));
    }

    @Test
    public void controllerRotatesAndScalesAroundTheCentre() {
        sticker.setFocusable(true);
        // The press on the controller corner is consumed and returns true.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 200, 175));
        // a quarter turn of the corner about the centre (150, 150), then twice as far out
        touch(MotionEvent.ACTION_MOVE, 125, 200);
        // Traced: the corner's offset from the centre goes from (50, 25) to (-25, 50), the same
        // length turned a quarter. The box becomes 50 wide and 100 tall about (150, 150). Moving
        // on to (-50, 100) doubles the length, giving 100x200.
        RectF turned = sticker.getContentRect();
        assertEquals(125, turned.left, 0.01);
        assertEquals(100, turned.top, 0.01);
        assertEquals(175, turned.right, 0.01);
        assertEquals(200, turned.bottom, 0.01);
        touch(MotionEvent.ACTION_MOVE, 100, 250);
        touch(MotionEvent.ACTION_UP, 100, 250);
        assertEquals(100, sticker.getContentRect().width(), 0.01);
        assertEquals(200, sticker.getContentRect().height(), 0.01);
    }

    @Test
    public void flipMirrorsThePictureOnlyWhenSelected() {
        Bitmap before = ReflectionHelpers.getField(sticker, "mBitmap");
        // While unselected, a tap on the flip corner keeps the same Bitmap object.
        touch(MotionEvent.ACTION_DOWN, 100, 175);
        touch(MotionEvent.ACTION_UP, 100, 175);
        assertSame(before, ReflectionHelpers.getField(sticker, "mBitmap"));

        sticker.setFocusable(true);
        // Once selected, the press alone swaps in a mirrored picture, with blue on the left and
        // red on the right, and leaves the content rect unchanged.
        touch(MotionEvent.ACTION_DOWN, 100, 175);
        Bitmap flipped = ReflectionHelpers.getField(sticker, "mBitmap");
        assertEquals(Color.BLUE, flipped.getPixel(10, 25));
        assertEquals(Color.RED, flipped.getPixel(90, 25));
        assertEquals(new RectF(100, 125, 200, 175), sticker.getContentRect());
    }

    @Test
    public void touchOutsideThePicturePassesThrough() {
        sticker.setFocusable(true);
        // A press outside the content rect returns false, leaving the event for other views.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
    }
}
