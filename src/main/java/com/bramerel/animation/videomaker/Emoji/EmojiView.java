/*
 * Keeps an ordered list of stickers and draws them after the children in dispatchDraw, with a
 * border and corner icons around the current one unless locked. A touch-down that lands on an icon
 * or a sticker is intercepted. onTouchDown records the start point, the sticker's matrix, its
 * mapped centre, and the finger's distance and angle from that centre. Each later move either
 * rebuilds the matrix from that snapshot (drag) or passes the event to the icon's
 * StickerIconEvent. That event calls back into removeCurrentSticker, flipCurrentSticker or
 * zoomAndRotateCurrentSticker. Stickers added before the view has a size wait in unplaced until
 * onSizeChanged.
 */
package com.bramerel.animation.videomaker.Emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame holding stickers drawn over its children in its own draw pass, so a capture of any
 * ancestor with View.draw(Canvas) includes them. The current sticker is dragged by a finger and
 * carries the corner icons; locked, the view draws no border or icons and takes no touches.
 */
public class EmojiView extends FrameLayout {

    /**
     * Each callback runs from touch handling or from an icon event on the view's thread, and each
     * call is skipped while no listener is set.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onDoubleTapped(Sticker sticker);
    }

    /**
     * The gesture in progress: chosen on touch down (icon hit, sticker hit or nothing) and reset
     * to MODE_NONE on up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ICON = 2;

    /**
     * Drawing order and hit order both follow this list: later stickers are drawn on top, and
     * findSticker searches from the end.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Stickers added while the view had no size; onSizeChanged places and clears them, and
     * removeCurrentSticker drops entries from here too.
     */
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used both as the half-side of each drawn icon and as the hit radius in findIcon, so what is
     * drawn matches what can be touched.
     */
    private final float iconRadius;
    /**
     * A drag only starts once the finger has moved farther than this from the down point, so a
     * slightly shaky tap still counts as a click.
     */
    private final int touchSlop;

    private Sticker currentSticker;
    private StickerIcon currentIcon;
    private boolean locked;
    /**
     * When set, dragging keeps the sticker's mapped centre inside 0..width x 0..height.
     */
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;

    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private boolean moved;
    /**
     * Snapshot of the current sticker's matrix at touch down; drag and zoom rebuild from it on
     * every move instead of adding increments, so no error builds up.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF midPoint = new PointF();
    /**
     * Finger distance and angle in degrees from the sticker centre at touch down; zoom divides by
     * the first and subtracts the second.
     */
    private float oldDistance;
    private float oldRotation;
    /**
     * The last sticker clicked and when, used to pair two clicks into a double tap.
     */
    private Sticker lastClickedSticker;
    private long lastClickTime;

    public EmojiView(Context context) {
        this(context, null);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0 the icons get a 24 px radius and the border a 2 px stroke.
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
    }

    /**
     * Adds the sticker and makes it current. It is scaled so its longer side is half the view's
     * shorter side; position 1 is the centre, the only one the callers use. Added before the view
     * has a size, it is placed when the size is known.
     */
    public void addSticker(Sticker sticker, int position) {
        // Appended at the end, so the new sticker draws above every earlier one.
        stickers.add(sticker);
        // Placement needs the view's size; before the first layout the sticker is queued and
        // placed later in onSizeChanged.
        if (getWidth() > 0 && getHeight() > 0)
            place(sticker);
        else
            unplaced.add(sticker);
        currentSticker = sticker;
        invalidate();
        if (onStickerOperationListener != null)
            onStickerOperationListener.onStickerAdded(sticker);
    }

    /**
     * Resets the matrix so the sticker's longer side is half the view's shorter side, then centres
     * it. For a 1080x720 view and a 200x100 sticker, scale = 360/200 = 1.8, the scaled size is
     * 360x180, and the translation is ((1080-360)/2, (720-180)/2) = (360, 270). The Math.max with
     * 1 keeps a zero-sized sticker from causing a division by zero.
     */
    private void place(Sticker sticker) {
        float scale = Math.min(getWidth(), getHeight()) / 2f
                / Math.max(1, Math.max(sticker.getWidth(), sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero dimension cannot place anything, so queued stickers wait for a later size change.
        if (w == 0 || h == 0)
            return;
        for (Sticker sticker : unplaced)
            place(sticker);
        unplaced.clear();
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.onStickerOperationListener = listener;
    }

    /**
     * Package-private so icon events can call it; it clears the selection, so the border and icons
     * disappear until another sticker is touched.
     */
    void removeCurrentSticker() {
        if (currentSticker == null)
            return;
        Sticker removed = currentSticker;
        stickers.remove(removed);
        // Also removed from the queue, so a sticker deleted before layout is not placed later.
        unplaced.remove(removed);
        currentSticker = null;
        invalidate();
        if (onStickerOperationListener != null)
            onStickerOperationListener.onStickerDeleted(removed);
    }

    void flipCurrentSticker() {
        if (currentSticker == null)
            return;
        // Only the flag changes; Sticker.draw mirrors the content while the corners and icons stay
        // where they were.
        currentSticker.setFlipped(!currentSticker.isFlipped());
        invalidate();
        if (onStickerOperationListener != null)
            onStickerOperationListener.onStickerFlipped(currentSticker);
    }

    /** Scales and rotates the current sticker about its centre, from where the touch began. */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        // oldDistance is 0 when the touch began exactly on the centre; the guard avoids dividing
        // by it.
        if (currentSticker == null || oldDistance == 0)
            return;
        // Example: a touch that began 100 px from the centre and is now 150 px away gives scale
        // 1.5; if its angle went from 30 to 75 degrees, the sticker turns by 45 degrees.
        float scale = distance(midPoint.x, midPoint.y, event.getX(), event.getY()) / oldDistance;
        float rotation = angle(midPoint.x, midPoint.y, event.getX(), event.getY()) - oldRotation;
        Matrix matrix = currentSticker.getMatrix();
        // Starting from the down-time matrix makes scale and rotation relative to the start of the
        // gesture, so they do not compound across moves.
        matrix.set(downMatrix);
        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
        matrix.postRotate(rotation, midPoint.x, midPoint.y);
        invalidate();
    }

    void zoomFinished() {
        if (currentSticker != null && onStickerOperationListener != null)
            onStickerOperationListener.onStickerZoomFinished(currentSticker);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so every sticker appears above them.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers)
            sticker.draw(canvas);
        if (locked || currentSticker == null)
            return;
        float[] corners = currentSticker.getCorners();
        // Corners come as left-top, right-top, left-bottom, right-bottom; joining them in the
        // order 0, 1, 3, 2 traces the outline instead of crossing it.
        canvas.drawLine(corners[0], corners[1], corners[2], corners[3], borderPaint);
        canvas.drawLine(corners[2], corners[3], corners[6], corners[7], borderPaint);
        canvas.drawLine(corners[6], corners[7], corners[4], corners[5], borderPaint);
        canvas.drawLine(corners[4], corners[5], corners[0], corners[1], borderPaint);
        // Gravity 0..3 picks the corner's x at index gravity*2 and its y at gravity*2+1; a gravity
        // outside that range would index past the eight corner values.
        for (StickerIcon icon : icons)
            icon.draw(canvas, corners[icon.getGravity() * 2], corners[icon.getGravity() * 2 + 1], iconRadius);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming a down that lands on an icon or sticker sends the whole gesture to onTouchEvent
        // and keeps it from the children; other downs go through normal dispatch.
        if (!locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            return findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onTouchDown(event);
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ICON) {
                    currentIcon.getIconEvent().onActionMove(this, event);
                } else if (mode == MODE_DRAG && currentSticker != null) {
                    // Once the slop is passed, moved stays true for the rest of the gesture. The
                    // drag offset is measured from the down point, so the sticker catches up with
                    // the finger.
                    if (distance(downX, downY, event.getX(), event.getY()) > touchSlop)
                        moved = true;
                    if (moved)
                        dragCurrentSticker(event.getX() - downX, event.getY() - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
        }
        return true;
    }

    /**
     * Icons are tested before stickers, so a touch on the current sticker's handle wins over any
     * sticker beneath it. A miss clears the selection and returns false, so this view gets no
     * further events of that gesture.
     */
    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentIcon = findIcon(downX, downY);
        if (currentIcon != null) {
            mode = MODE_ICON;
        } else {
            Sticker touched = findSticker(downX, downY);
            currentSticker = touched;
            invalidate();
            if (touched == null) {
                mode = MODE_NONE;
                return false;
            }
            mode = MODE_DRAG;
            if (onStickerOperationListener != null)
                onStickerOperationListener.onStickerTouchedDown(touched);
        }
        // Reached only with a current sticker, because findIcon needs one and a sticker hit sets
        // it. Drag and zoom rebuild from the snapshot taken here.
        downMatrix.set(currentSticker.getMatrix());
        PointF center = currentSticker.getMappedCenter();
        midPoint.set(center.x, center.y);
        oldDistance = distance(midPoint.x, midPoint.y, downX, downY);
        oldRotation = angle(midPoint.x, midPoint.y, downX, downY);
        // The icon hears the down only after the snapshot exists, so it sees the gesture's
        // starting state.
        if (mode == MODE_ICON)
            currentIcon.getIconEvent().onActionDown(this, event);
        return true;
    }

    /**
     * A drag-mode release reports a drag when the finger passed the slop and a click otherwise. A
     * second click on the same sticker within the double-tap timeout also reports a double tap and
     * clears lastClickedSticker, so a third click starts a new pair. All of this is skipped when
     * no listener is set.
     */
    private void onTouchUp(MotionEvent event) {
        if (mode == MODE_ICON) {
            currentIcon.getIconEvent().onActionUp(this, event);
        } else if (mode == MODE_DRAG && currentSticker != null && onStickerOperationListener != null) {
            if (moved) {
                onStickerOperationListener.onStickerDragFinished(currentSticker);
            } else {
                onStickerOperationListener.onStickerClicked(currentSticker);
                if (lastClickedSticker == currentSticker
                        && event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    onStickerOperationListener.onDoubleTapped(currentSticker);
                    lastClickedSticker = null;
                } else {
                    lastClickedSticker = currentSticker;
                    lastClickTime = event.getEventTime();
                }
            }
        }
        mode = MODE_NONE;
    }

    /**
     * The sticker ends up at the down-time matrix plus the total finger offset. When constrained,
     * a centre pushed to x = -30 is shifted back by +30 onto the left edge, so up to half the
     * sticker can still hang outside.
     */
    private void dragCurrentSticker(float dx, float dy) {
        Matrix matrix = currentSticker.getMatrix();
        matrix.set(downMatrix);
        matrix.postTranslate(dx, dy);
        if (constrained) {
            PointF center = currentSticker.getMappedCenter();
            float x = Math.max(0, Math.min(getWidth(), center.x));
            float y = Math.max(0, Math.min(getHeight(), center.y));
            matrix.postTranslate(x - center.x, y - center.y);
        }
        invalidate();
    }

    /**
     * Only the current sticker carries icons, so only its corners are tested. Icons without an
     * event are ignored, and the first icon within iconRadius of the point wins.
     */
    private StickerIcon findIcon(float x, float y) {
        if (currentSticker == null)
            return null;
        float[] corners = currentSticker.getCorners();
        for (StickerIcon icon : icons) {
            if (icon.getIconEvent() != null
                    && distance(x, y, corners[icon.getGravity() * 2], corners[icon.getGravity() * 2 + 1]) <= iconRadius)
                return icon;
        }
        return null;
    }

    /** The topmost sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        // Searched from the end of the list so the sticker drawn on top is found first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y))
                return stickers.get(i);
        }
        return null;
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The result is in degrees in -180..180, measured from the positive x axis with y pointing
     * down as on screen.
     */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }
}
