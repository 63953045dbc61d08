/*
 * One view per sticker. It draws a bitmap through a single Matrix that holds the sticker's
 * position, scale and rotation. The frame, the four corner icons and every hit test come from
 * mapping the bitmap's corners through that matrix, so they follow any transform. In onTouchEvent,
 * ACTION_DOWN chooses a mode from where the finger lands, ACTION_MOVE applies that mode to the
 * matrix using the previous point, and ACTION_UP or ACTION_CANCEL ends the gesture. The focusable
 * flag marks the selected sticker and is what enables its icons.
 */
package com.welbevio.dpmygezpzo.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welbevio.dpmygezpzo.R;

// a movable sticker drawn over the photo: drag it, scale and rotate it with the bottom-right icon,
// flip it with the bottom-left one, delete it with the top-left one; the top-right one is handled by EditActivity
public class StickerView extends View {

    /**
     * NONE between gestures; DRAG moves the sticker; CONTROL scales and rotates it about its
     * centre.
     */
    private static final int NONE = 0, DRAG = 1, CONTROL = 2;

    /**
     * Decides whether the top-right icon is drawn and hit-tested at all. It is fixed at
     * construction.
     */
    private final boolean drawedit;
    /**
     * Decoded once per view. Each icon is drawn centred on a corner, and its width sets the square
     * hit area around that corner.
     */
    private final Bitmap deleteIcon, resizeIcon, flipIcon, editIcon;
    /**
     * Bitmap filtering smooths the sticker when the matrix scales or rotates it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    /**
     * Must be set through setWaterMark before the view is drawn or touched, since drawing and
     * every hit test read its size.
     */
    private Bitmap mBitmap;
    private int mode = NONE;
    /**
     * The pointer position from the previous event; each move applies only the change since then.
     */
    private float lastX, lastY;

    // state kept by EditActivity for text stickers
    private boolean edit;
    /**
     * Starts empty, not null.
     */
    private String text = "";
    private String color;
    private String font;
    private int align;
    private int circle;

    public StickerView(Context context, boolean drawedit) {
        super(context);
        this.drawedit = drawedit;
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icdelete);
        resizeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icresize);
        flipIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icflip);
        editIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icedit);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    /**
     * With isNew, the bitmap is centred in the view with no scale or rotation. Otherwise the new
     * bitmap takes the old one's transform, shifted in bitmap space by half the size difference.
     * Replacing a 200x100 bitmap with a 100x50 one shifts by (50, 25), so the new centre (50, 25)
     * + (50, 25) lands on the old centre (100, 50).
     */
    public void setWaterMark(Bitmap bitmap, boolean isNew) {
        if (isNew) {
            // called right after addView, before layout: use the parent's size then
            int w = getWidth(), h = getHeight();
            // A width of 0 means the view has not been laid out yet.
            if (w == 0) {
                w = ((View) getParent()).getWidth();
                h = ((View) getParent()).getHeight();
            }
            matrix.reset();
            // For a 1080x1080 parent and a 200x100 bitmap, this puts the bitmap's top-left corner
            // at (440, 490).
            matrix.postTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
        } else {
            // keep place, scale and rotation: the centre stays where it was
            matrix.preTranslate((mBitmap.getWidth() - bitmap.getWidth()) / 2f, (mBitmap.getHeight() - bitmap.getHeight()) / 2f);
        }
        // Assigned only after the matrix step, because the else branch still needs the old
        // bitmap's size.
        mBitmap = bitmap;
        invalidate();
    }

    /**
     * The axis-aligned bounds of the transformed bitmap. When the sticker is rotated, this box is
     * larger than the sticker itself, and the whole box accepts a drag.
     */
    public RectF getContentRect() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }

    // the bitmap's corners in view coordinates: top-left, top-right, bottom-left, bottom-right
    private float[] corners() {
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        // The isIn methods and onDraw read this flat x, y array by index, so its order is shared
        // by all of them.
        float[] points = {0, 0, w, 0, 0, h, w, h};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * The bitmap's centre in view coordinates, used as the pivot for scaling and rotation.
     */
    private float[] center() {
        float[] point = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    /**
     * A square hit box as wide as the icon, centred on the point: a 48-pixel icon at (100, 100)
     * accepts x and y from 76 to 124. The icon's height is not used.
     */
    private boolean inIcon(Bitmap icon, float x, float y, float cx, float cy) {
        float half = icon.getWidth() / 2f;
        return Math.abs(x - cx) <= half && Math.abs(y - cy) <= half;
    }

    public boolean isInDelete(float x, float y) {
        float[] p = corners();
        return inIcon(deleteIcon, x, y, p[0], p[1]);
    }

    /**
     * Always false when the view was built without the edit icon.
     */
    public boolean isInEdit(float x, float y) {
        float[] p = corners();
        return drawedit && inIcon(editIcon, x, y, p[2], p[3]);
    }

    public boolean isInFlip(float x, float y) {
        float[] p = corners();
        return inIcon(flipIcon, x, y, p[4], p[5]);
    }

    public boolean isInController(float x, float y) {
        float[] p = corners();
        return inIcon(resizeIcon, x, y, p[6], p[7]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the checks run in a fixed order: delete, flip, resize, edit, then the
        // sticker's bounds. Where icons overlap, the earlier check wins, and icons count only
        // while the sticker is focusable.
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isFocusable() && isInDelete(x, y)) {
                    ((ViewGroup) getParent()).removeView(this);
                    // Delete and flip finish on the down event and leave mode at NONE, so the
                    // moves that follow change nothing.
                    return true;
                } else if (isFocusable() && isInFlip(x, y)) {
                    flip();
                    return true;
                } else if (isFocusable() && isInController(x, y)) {
                    // Falls through to the end of the switch so the down point is stored in lastX
                    // and lastY.
                    mode = CONTROL;
                } else if (isFocusable() && isInEdit(x, y)) {
                    // The tap is consumed, but this view does nothing else with it; mode stays
                    // NONE.
                    return true;
                } else if (getContentRect().contains(x, y)) {
                    mode = DRAG;
                } else {
                    // let the touch pass to the stickers below
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Moves by the finger's change in view coordinates. postTranslate applies it
                    // after the existing scale and rotation.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == CONTROL) {
                    float[] c = center();
                    // The scale is the ratio of the finger's distances from the centre, so moving
                    // from 100 to 150 pixels away scales by 1.5. A previous distance of 0 would
                    // divide by zero, so scaling is skipped in that case.
                    float lastDistance = (float) Math.hypot(lastX - c[0], lastY - c[1]);
                    if (lastDistance > 0) {
                        float scale = (float) Math.hypot(x - c[0], y - c[1]) / lastDistance;
                        matrix.postScale(scale, scale, c[0], c[1]);
                    }
                    // The rotation is the change in the finger's angle around the centre. Going
                    // from directly right of the centre to directly below it changes atan2 from 0
                    // to pi/2, a 90-degree clockwise turn on screen because y grows downwards.
                    double angle = Math.atan2(y - c[1], x - c[0]) - Math.atan2(lastY - c[1], lastX - c[0]);
                    matrix.postRotate((float) Math.toDegrees(angle), c[0], c[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this view was running a gesture and resets the mode for the next
                // one; the last point is left as it was.
                boolean active = mode != NONE;
                mode = NONE;
                return active;
        }
        // Stored after DOWN and MOVE so the next MOVE can compute its change.
        lastX = x;
        lastY = y;
        // Returning true keeps the rest of the gesture with this view.
        return mode != NONE;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // the frame and icons show the selection
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bitmap is always drawn; the frame and icons are drawn only for the focusable,
        // selected sticker.
        canvas.drawBitmap(mBitmap, matrix, paint);
        if (isFocusable()) {
            float[] p = corners();
            // The lines run top-left, top-right, bottom-right, bottom-left and back, tracing the
            // rotated outline rather than the content rect.
            canvas.drawLine(p[0], p[1], p[2], p[3], framePaint);
            canvas.drawLine(p[2], p[3], p[6], p[7], framePaint);
            canvas.drawLine(p[6], p[7], p[4], p[5], framePaint);
            canvas.drawLine(p[4], p[5], p[0], p[1], framePaint);
            drawIcon(canvas, deleteIcon, p[0], p[1]);
            if (drawedit) {
                drawIcon(canvas, editIcon, p[2], p[3]);
            }
            drawIcon(canvas, flipIcon, p[4], p[5]);
            drawIcon(canvas, resizeIcon, p[6], p[7]);
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float cx, float cy) {
        // Icons are drawn without the matrix, so they keep their size and stay upright whatever
        // the sticker's scale or rotation.
        canvas.drawBitmap(icon, cx - icon.getWidth() / 2f, cy - icon.getHeight() / 2f, null);
    }

    // mirrors the picture itself, so the corner controls stay where they are
    private void flip() {
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        int[] pixels = new int[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] mirrored = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // i - i % w is the row's first index and w - 1 - i % w is the mirrored column. With w
            // = 4, i = 5 reads index 4 + 3 - 1 = 6.
            mirrored[i] = pixels[i - i % w + w - 1 - i % w];
        }
        // A new bitmap of the same size replaces the old one. Only pixels move, so the matrix is
        // left as it was.
        mBitmap = Bitmap.createBitmap(mirrored, w, h, Bitmap.Config.ARGB_8888);
        invalidate();
    }

    // every pixel keeps its alpha and takes the colour's RGB
    public void changeColor(int color) {
        int w = mBitmap.getWidth(), h = mBitmap.getHeight();
        int[] pixels = new int[w * h];
        mBitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Pixel 0x80112233 with colour 0xFFFF0000 becomes 0x80FF0000; the colour's own alpha
            // is ignored.
            pixels[i] = (pixels[i] & 0xFF000000) | (color & 0x00FFFFFF);
        }
        // The bitmap is replaced, so a later flip or bitmap swap works on the recoloured pixels.
        mBitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        invalidate();
    }

    public boolean isDrawedit() {
        return drawedit;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getCircle() {
        return circle;
    }

    public void setCircle(int circle) {
        this.circle = circle;
    }
}
