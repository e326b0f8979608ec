/*
 * Holds PinchWidgets in draw order, the last drawn on top, and hit tests them from the end, so the
 * topmost editable widget under the finger wins. Touch handling is a small state machine in mode:
 * DOWN chooses the delete icon, the zoom icon or a widget (DRAG), a second finger switches to
 * PINCH, and each MOVE builds the widget's transform afresh from the values rememberStart saved at
 * the gesture's start, so errors do not pile up across events. At lift, onChange is sent if the
 * widget moved, or onTap for a still tap on the widget that was already selected. Callbacks
 * receive a Message from Message.obtain() with the widget in obj.
 */
package com.galnovio.wonderfie.view.multiview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galnovio.wonderfie.util.MessageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas of PinchWidgets. A touch selects the topmost widget under the finger; one finger moves
 * the selected widget, two fingers move, scale and turn it together; dragging its zoom icon
 * (bottom-right corner) scales and turns it about its centre; tapping its delete icon (top-left
 * corner) removes it. Callbacks get the widget in msg.obj: onChange after a widget was selected or
 * moved, onDeselect when a touch hits no widget, onTap when the selected widget is tapped again,
 * onRemove (if set) instead of removing the widget itself. A touch that hits no widget is left to
 * the views beneath.
 */
public class MultiTouchView extends View {
    /**
     * Gesture state kept between touch events in mode.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    private static final int ZOOM_ICON = 3;

    private final List<PinchWidget> widgets = new ArrayList<PinchWidget>();
    /**
     * One transform object is reused for every move instead of being allocated per event.
     */
    private final PinchTransform transform = new PinchTransform();
    private final int touchSlop;
    /**
     * At most one widget is active at a time; selectWidget keeps the widgets' active flags in step
     * with this field.
     */
    private PinchWidget selectedWidget;
    private Bitmap deleteIcon;
    private int deleteIconWidth, deleteIconHeight;
    private Bitmap zoomIcon;
    private int zoomIconWidth, zoomIconHeight;
    private MessageCallback onChange, onDeselect, onTap, onRemove;

    private int mode = NONE;
    /**
     * Set once a drag passes the touch slop, or at once for a pinch or zoom-icon gesture; at lift
     * it chooses between onChange and onTap.
     */
    private boolean moved;
    /**
     * True when the DOWN landed on the widget that was already selected.
     */
    private boolean tapOnSelected;
    private float downX, downY;
    /**
     * Widget pose and finger geometry at the start of the gesture; ACTION_MOVE measures everything
     * relative to these.
     */
    private float startCenterX, startCenterY, startScale, startRotation;
    private float startDistance, startAngle, startMidX, startMidY;

    public MultiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public final void addWidget(PinchWidget widget) {
        widgets.add(widget);
        invalidate();
    }

    /**
     * Returns the list itself; changes made through it skip the redraw and the selection
     * bookkeeping of the methods here.
     */
    public final List<PinchWidget> getWidgets() {
        return widgets;
    }

    public final int getWidgetCount() {
        return widgets.size();
    }

    public final PinchWidget getSelectedWidget() {
        return selectedWidget;
    }

    /**
     * Deactivating the old widget first keeps only one widget active.
     */
    public final void selectWidget(PinchWidget widget) {
        if (selectedWidget != null) {
            selectedWidget.setActive(false);
        }
        selectedWidget = widget;
        if (widget != null) {
            widget.setActive(true);
        }
        invalidate();
    }

    public final void deselectAll() {
        selectWidget(null);
    }

    public final void removeWidget(PinchWidget widget) {
        widgets.remove(widget);
        if (widget == selectedWidget) {
            selectWidget(null);
        }
        invalidate();
    }

    /**
     * selectWidget(null) also triggers the redraw.
     */
    public final void clearWidgets() {
        widgets.clear();
        selectWidget(null);
    }

    public final void setDeleteIcon(Bitmap icon, int width, int height) {
        deleteIcon = icon;
        deleteIconWidth = width;
        deleteIconHeight = height;
    }

    public final void setZoomIcon(Bitmap icon, int width, int height) {
        zoomIcon = icon;
        zoomIconWidth = width;
        zoomIconHeight = height;
    }

    public final void setCallbacks(MessageCallback onChange, MessageCallback onDeselect, MessageCallback onTap) {
        this.onChange = onChange;
        this.onDeselect = onDeselect;
        this.onTap = onTap;
    }

    public final void setOnWidgetRemoved(MessageCallback onRemove) {
        this.onRemove = onRemove;
    }

    /**
     * A null callback is skipped, so any of the four may be left unset.
     */
    private static void deliver(MessageCallback callback, PinchWidget widget) {
        if (callback != null) {
            Message msg = Message.obtain();
            msg.obj = widget;
            callback.deliver(msg);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (PinchWidget widget : widgets) {
            widget.draw(canvas);
        }
        // Icons are drawn after every widget, so they stay visible over widgets stacked above the
        // selected one.
        if (selectedWidget != null) {
            drawIcon(canvas, deleteIcon, deleteIconWidth, deleteIconHeight, deleteIconCenter(selectedWidget));
            drawIcon(canvas, zoomIcon, zoomIconWidth, zoomIconHeight, zoomIconCenter(selectedWidget));
        }
    }

    private static void drawIcon(Canvas canvas, Bitmap icon, int w, int h, float[] c) {
        if (icon != null) {
            // The bitmap is scaled into a box of the given size centred on c: width 40 at centre x
            // 100 covers 80..120.
            canvas.drawBitmap(icon, null, new RectF(c[0] - w / 2f, c[1] - h / 2f, c[0] + w / 2f, c[1] + h / 2f), null);
        }
    }

    private static float[] deleteIconCenter(PinchWidget w) {
        return w.mapPoint(w.getLeft(), w.getTop());
    }

    private static float[] zoomIconCenter(PinchWidget w) {
        return w.mapPoint(w.getRight(), w.getBottom());
    }

    private static boolean hitIcon(Bitmap icon, int w, int h, float[] c, float x, float y) {
        // An axis-aligned box of the icon's size around its centre, edges included; a missing icon
        // is never hit.
        return icon != null && Math.abs(x - c[0]) <= w / 2f && Math.abs(y - c[1]) <= h / 2f;
    }

    private PinchWidget widgetAt(float x, float y) {
        // Walking backwards finds the topmost widget; non-editable widgets are skipped, so touches
        // fall through them.
        for (int i = widgets.size() - 1; i >= 0; i--) {
            if (widgets.get(i).isEditable() && widgets.get(i).contains(x, y)) {
                return widgets.get(i);
            }
        }
        return null;
    }

    /**
     * DRAG passes zero distance and angle because it uses only the saved finger point.
     */
    private void rememberStart(float distance, float angle, float midX, float midY) {
        startCenterX = selectedWidget.getCenterX();
        startCenterY = selectedWidget.getCenterY();
        startScale = selectedWidget.getScale();
        startRotation = selectedWidget.getRotation();
        startDistance = distance;
        startAngle = angle;
        startMidX = midX;
        startMidY = midY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                downX = x;
                downY = y;
                moved = false;
                tapOnSelected = false;
                mode = NONE;
                // The delete icon is tested first, so it wins over any widget beneath it. With
                // onRemove set the widget is not removed here; the callback's receiver has to do
                // it.
                if (selectedWidget != null && hitIcon(deleteIcon, deleteIconWidth, deleteIconHeight, deleteIconCenter(selectedWidget), x, y)) {
                    PinchWidget widget = selectedWidget;
                    if (onRemove != null) {
                        deliver(onRemove, widget);
                    } else {
                        removeWidget(widget);
                    }
                    // Mode stays NONE, so the rest of this gesture neither moves the widget nor
                    // fires a callback at lift.
                    return true;
                }
                if (selectedWidget != null && hitIcon(zoomIcon, zoomIconWidth, zoomIconHeight, zoomIconCenter(selectedWidget), x, y)) {
                    mode = ZOOM_ICON;
                    // Distance and angle are taken from the widget's centre to the finger: centre
                    // (100,100) and finger (160,180) give 100; moving the finger to (220,260)
                    // gives 200 at the same angle, doubling the scale.
                    float dx = x - selectedWidget.getCenterX();
                    float dy = y - selectedWidget.getCenterY();
                    rememberStart((float) Math.hypot(dx, dy), (float) Math.atan2(dy, dx), x, y);
                    return true;
                }
                PinchWidget hit = widgetAt(x, y);
                if (hit == null) {
                    if (selectedWidget != null) {
                        selectWidget(null);
                    }
                    // Sent even when nothing was selected before.
                    deliver(onDeselect, null);
                    // Not taken: the touch goes on to the view beneath (the background screen
                    // stacks a text canvas over a picture canvas).
                    return false;
                }
                tapOnSelected = hit == selectedWidget;
                if (!tapOnSelected) {
                    selectWidget(hit);
                    // onChange fires as soon as a different widget is selected, before any
                    // movement.
                    deliver(onChange, hit);
                }
                mode = DRAG;
                rememberStart(0, 0, x, y);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first two pointers define the pinch; moved is set at once, so lifting
                // reports onChange even if the fingers stayed still.
                if (selectedWidget != null && event.getPointerCount() >= 2) {
                    mode = PINCH;
                    moved = true;
                    float dx = event.getX(1) - event.getX(0);
                    float dy = event.getY(1) - event.getY(0);
                    rememberStart((float) Math.hypot(dx, dy), (float) Math.atan2(dy, dx),
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The widget stays where the two fingers left it until the last finger lifts.
                if (mode == PINCH) {
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedWidget == null) {
                    return true;
                }
                if (mode == DRAG) {
                    float dx = event.getX() - startMidX;
                    float dy = event.getY() - startMidY;
                    // downX equals startMidX in DRAG, so once the slop is passed the widget jumps
                    // by the full offset: with a slop of 8, a finger at 10 px moves it 10 px.
                    if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                        return true;
                    }
                    moved = true;
                    transform.set(startCenterX + dx, startCenterY + dy, startScale, startScale, startScale, startRotation);
                    selectedWidget.applyTransform(transform, 0, false);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float dx = event.getX(1) - event.getX(0);
                    float dy = event.getY(1) - event.getY(0);
                    float distance = (float) Math.hypot(dx, dy);
                    float angle = (float) Math.atan2(dy, dx);
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    // Scale follows the ratio of finger distances: start scale 1.2, distance 100
                    // growing to 150 gives 1.8; a zero start distance keeps the old scale. atan2
                    // gives radians, so the rotation change is in radians.
                    float scale = startDistance > 0 ? startScale * distance / startDistance : startScale;
                    transform.set(startCenterX + midX - startMidX, startCenterY + midY - startMidY,
                            scale, scale, scale, startRotation + angle - startAngle);
                    selectedWidget.applyTransform(transform, 0, false);
                } else if (mode == ZOOM_ICON) {
                    moved = true;
                    // The centre stays fixed; only the distance and angle from it to the finger
                    // change the scale and rotation.
                    float dx = event.getX() - startCenterX;
                    float dy = event.getY() - startCenterY;
                    float scale = startDistance > 0 ? startScale * (float) Math.hypot(dx, dy) / startDistance : startScale;
                    transform.set(startCenterX, startCenterY, scale, scale, scale,
                            startRotation + (float) Math.atan2(dy, dx) - startAngle);
                    selectedWidget.applyTransform(transform, 0, true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL ends the gesture like UP, but only a real UP can count as a tap.
                if (selectedWidget != null) {
                    if (moved) {
                        deliver(onChange, selectedWidget);
                    } else if (tapOnSelected && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        deliver(onTap, selectedWidget);
                    }
                }
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }
}
