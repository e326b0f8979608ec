/*
 * Shows a bitmap letterboxed into the view, lets two fingers zoom and pan it, and forwards
 * one-finger gestures to a BeautyTool chosen by mode. The first onDraw builds the tool, the
 * BeautyJni object, scale and imageRect, because the view size is only known then, so setMode,
 * setOriginalBitmap and setSession must be called before that draw. When a tool finishes a
 * gesture, ResultHandler starts a background task that writes resultBitmap and saves a step into
 * session, and undo and redo reload that step. Drawing uses resultBitmap when it is set, otherwise
 * originalBitmap.
 */
package com.galnovio.graphlibray.view.beauty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;

import com.galnovio.graphlibray.jni.BeautyJni;
import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.view.GrabCutHistory;
import com.galnovio.wonderfie.WFApp;

/**
 * 美化View类
 *
 */
public class BeautyView extends View {

    /**
     * Chosen in the first onDraw from mode and null until then; touch events are routed to it.
     */
    BeautyTool tool;
    /**
     * Built in the first onDraw; the background tasks call its native routines and read its
     * landmarks through this field.
     */
    BeautyJni jni;
    /**
     * Undo/redo history; SpotTask and SlimTask append a bitmap and landmarks to it after each
     * edit.
     */
    GrabCutHistory session;
    // 2014120800: enlarger, 2014120802: acne, 2014120801: slimming, 2015010900: breast
    int mode = 2014120800;
    /**
     * Fit factor at zoom 1, the smaller of the view-to-image width and height ratios; the tasks
     * divide screen coordinates by it to get image pixels.
     */
    float scale;
    /**
     * Pinch factor applied on top of scale, kept between 1 and 5.
     */
    float zoom = 1.0F;
    /**
     * resultBitmap stays null until an edit exists, and display then falls back to originalBitmap.
     */
    Bitmap originalBitmap, resultBitmap;
    /**
     * Screen rectangle the bitmap is stretched into; it is centered on the first draw, then moved
     * and resized by pinch.
     */
    Rect imageRect;
    private int imageWidth, imageHeight, viewWidth, viewHeight;
    private int brushSize = 10;
    private boolean initialized = false;
    private boolean showOriginal = false;

    /**
     * Finger spacing at the previous pinch step; its ratio to the new spacing scales zoom.
     */
    private float lastDistance;
    private int touchState = BeautyView.SINGLE_TOUCH;
    private PointF pointer0 = new PointF(), pointer1 = new PointF();
    /**
     * Midpoint of the two fingers when the second finger went down; zoom stays anchored there for
     * the whole pinch.
     */
    private PointF center = new PointF();


    private ResultListener listener = new ResultHandler(this);

    public BeautyView(Context context) {
        super(context);
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeautyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Expects the event to carry at least two pointers; it is only called on a second finger down
     * or on a move with more than one pointer.
     */
    private void recordPointers(MotionEvent event) {
        pointer0.set(event.getX(0), event.getY(0));
        pointer1.set(event.getX(1), event.getY(1));
    }

    /**
     * Determine the space between the first two fingers
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Drops the current result. If the session still has a step to undo to, it loads that step's
     * bitmap and landmarks into the native temporary features; with no step left it resets them to
     * match the plain original.
     */
    private void refreshBitmap() {
        if (session != null) {
            BitmapUtil.recycle(resultBitmap);
            resultBitmap = null;
            if (session.canUndo()) {
                resultBitmap = session.loadBitmap();
                jni.setFeatureTmp(session.loadLandmarks());
            } else {
                jni.resetFeatureTmp();
            }
        }
        invalidate();
    }

    /**
     * Does nothing before the first draw, because jni is created there.
     */
    public final void commitEdit() {
        if (jni != null) {
            jni.commitFeatureTmp();
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setOriginalBitmap(Bitmap bitmap) {
        originalBitmap = bitmap;
    }

    public final void setSession(GrabCutHistory session) {
        this.session = session;
    }

    public final void setEffectEnabled(boolean enabled) {
        if (tool != null) {
            tool.setPreviewMode(enabled);
        }
        invalidate();
    }

    public final Bitmap getDisplayBitmap() {
        return resultBitmap == null ? originalBitmap : resultBitmap;
    }

    /**
     * The size is also stored, so a size set before the first draw still reaches the tool when
     * onDraw creates it.
     */
    public final void setBrushSize(int size) {
        brushSize = size;
        if (tool != null) {
            tool.setRadius(brushSize);
        }
        invalidate();
    }

    /**
     * While this is true, onDraw paints only the unedited bitmap and skips the tool frame.
     */
    public final void setShowOriginal(boolean enabled) {
        showOriginal = enabled;
        invalidate();
    }

    public final void undo() {
        if (session != null) {
            session.undo();
            refreshBitmap();
        }
    }

    /**
     * Only acts in breast mode; BreastTask runs off the UI thread, and its done runnable closes
     * the progress dialog opened here.
     */
    public final void reshapeBreast(final int option) {
        if (mode == 2015010900) {
            WFApp.getInstance().showProgress(getContext(), "", false);
            new Thread(new BreastTask(this, option)).start();
        }
    }

    public final void redo() {
        if (session != null) {
            session.redo();
            refreshBitmap();
        }
    }


    /**
     * Handles are laid out again only in breast mode; the result is dropped in every mode, but the
     * session history is left unchanged.
     */
    public final void reset() {
        if (mode == 2015010900) {
            tool.reset();
        }
        BitmapUtil.recycle(resultBitmap);
        resultBitmap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!initialized) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            if (originalBitmap != null) {
                imageWidth = originalBitmap.getWidth();
                imageHeight = originalBitmap.getHeight();

                // set scale
                scale = Math.min((float) viewWidth / (float) imageWidth, (float) viewHeight / (float) imageHeight);

                // set offsets
                imageRect = new Rect();
                int translateWidth = (int) (imageWidth * scale);
                int translateHeight = (int) (imageHeight * scale);
                // Continuing the example: left is (1080-1080)/2 = 0 and top is (1920-540)/2 = 690;
                // right and bottom mirror them, giving 1080 and 1230.
                imageRect.left = (viewWidth - translateWidth) / 2;
                imageRect.top = (viewHeight - translateHeight) / 2;
                imageRect.right = viewWidth - imageRect.left;
                imageRect.bottom = viewHeight - imageRect.top;
            }
            jni = new BeautyJni();
            jni.resetFeatureTmp();
            // Enlarger and acne share MagnifierTool, slimming uses ArrowTool and breast uses
            // DualHandleTool.
            if (mode == 2014120800 || mode == 2014120802) {
                tool = new MagnifierTool(viewWidth, viewHeight, brushSize, imageRect);
            } else if (mode == 2014120801) {
                tool = new ArrowTool(viewWidth, viewHeight, brushSize, imageRect);
            } else if (mode == 2015010900) {
                tool = new DualHandleTool(viewWidth, viewHeight, brushSize, imageRect);
            }
            tool.setListener(listener);
            initialized = true;
        }
        canvas.drawColor(Color.BLACK);
        if (originalBitmap != null) {
            if (showOriginal) {
                canvas.drawBitmap(originalBitmap, null, imageRect, null);
            } else {
                Bitmap resultOrOriginal = resultBitmap == null ? originalBitmap : resultBitmap;
                canvas.drawBitmap(resultOrOriginal, null, imageRect, null);
                // The frame is hidden during a pinch, so the tool overlay does not follow the zoom
                // gesture.
                if (tool != null && touchState == SINGLE_TOUCH) {
                    tool.drawFrame(canvas, resultOrOriginal);
                }
            }
        }
    }

    private static final int SINGLE_TOUCH = 2015011500;
    private static final int MULTI_TOUCH = SINGLE_TOUCH + 1;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Breast mode sends every event to the tool and has no pinch zoom.
        if (mode == 2015010900) {
            tool.onTouch(ev);
        } else {
            // ACTION_MASK strips the pointer index bits, so a second finger's down event matches
            // ACTION_POINTER_DOWN.
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchState = SINGLE_TOUCH;
                    tool.onTouch(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the last finger after a pinch is not forwarded, so a zoom gesture
                    // never triggers an edit.
                    if (touchState == SINGLE_TOUCH) {
                        tool.onTouch(ev);
                    }
                    touchState = SINGLE_TOUCH;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    touchState = MULTI_TOUCH;
                    recordPointers(ev);
                    center.set((ev.getX(0) + ev.getX(1)) / 2, (ev.getY(0) + ev.getY(1)) / 2);
                    lastDistance = spacing(ev);
                    // Puts the tool back to idle so that the interrupted one-finger gesture is not
                    // completed.
                    tool.setIdle();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchState == SINGLE_TOUCH) {
                        tool.onTouch(ev);
                    } else if (touchState == MULTI_TOUCH && ev.getPointerCount() > 1) {
                        float distance = spacing(ev);
                        // The ratio is incremental: spacing growing from 100 to 150 takes zoom
                        // from 1 to 1.5.
                        zoom *= distance / lastDistance;
                        if (zoom < 1.0F) {
                            zoom = 1.0F;
                        } else if (zoom > 5.0F) {
                            zoom = 5.0F;
                        }
                        // Size is rebuilt from the image dimensions rather than from the int
                        // imageRect, so rounding does not build up across moves.
                        float width = imageWidth * zoom * scale;
                        float height = imageHeight * zoom * scale;

                        // Weights are the fraction of the drawn image left of and above the pinch
                        // center, which keeps the same image point under the fingers. For example,
                        // a rect 0..1000 wide, center x 250 and new width 1500 give l = 250 - 375
                        // = -125 and r = 250 + 1125 = 1375.
                        float xWeight = (center.x - imageRect.left) / imageRect.width();
                        float yWeight = (center.y - imageRect.top) / imageRect.height();
                        float l = center.x - width * xWeight;
                        float t = center.y - height * yWeight;
                        float r = center.x + (width - width * xWeight);
                        float b = center.y + (height - height * yWeight);

                        PointF pointer0Current = new PointF(ev.getX(0), ev.getY(0));
                        PointF pointer1Current = new PointF(ev.getX(1), ev.getY(1));
                        // An axis is panned only if both fingers moved the same way on it (the
                        // product is not negative), because opposite motion is a spread. When the
                        // fingers agree, the first finger's offset is the pan.
                        float offsetX0 = (int) (pointer0Current.x - pointer0.x);
                        float offsetX1 = (int) (pointer1Current.x - pointer1.x);
                        float offsetX = offsetX0 * offsetX1 >= 0 ? offsetX0 : 0;
                        float offsetY0 = (int) (pointer0Current.y - pointer0.y);
                        float offsetY1 = (int) (pointer1Current.y - pointer1.y);
                        float offsetY = offsetY0 * offsetY1 >= 0 ? offsetY0 : 0;

                        // 记录pointer
                        recordPointers(ev);

                        // When the image is wider than the view, the pan is applied and then
                        // clamped so no gap opens: an l of 40 shifts both edges by -40, and an r
                        // short of viewWidth is pushed back out. When it is narrower, the image is
                        // centered instead.
                        if (r - l > viewWidth) {
                            l += offsetX;
                            r += offsetX;
                            if (l > 0) {
                                r += 0F - l;
                                l = 0F;
                            }
                            if (r < viewWidth) {
                                l += viewWidth - r;
                                r = viewWidth;
                            }
                        } else {
                            l = (viewWidth - (r - l)) / 2f;
                            r = viewWidth - l;
                        }
                        // The same clamping and centering apply on the vertical axis.
                        if (b - t > viewHeight) {
                            t += offsetY;
                            b += offsetY;
                            if (t > 0F) {
                                b += 0F - t;
                                t = 0F;
                            }
                            if (b < viewHeight) {
                                t += (viewHeight - b);
                                b = viewHeight;
                            }
                        } else {
                            t = (viewHeight - (b - t)) / 2f;
                            b = viewHeight - t;
                        }
                        imageRect.left = (int) l;
                        imageRect.top = (int) t;
                        imageRect.right = (int) r;
                        imageRect.bottom = (int) b;
                        // Stored so the next zoom step is relative to this spacing.
                        lastDistance = distance;
                    }
                    break;
            }
        }
        invalidate();
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

}
