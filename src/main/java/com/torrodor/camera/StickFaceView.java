/*
 * Overlays camera face detections with a stick image and steers a docked device toward a target
 * area. Face callbacks store the latest faces and invalidate the view. onDraw maps each face from
 * camera coordinates into view space, picks one face, a pair or the union of all faces depending
 * on the mode, and measures how far that rectangle's center lies from targetRect. While the
 * subject is off target, a direction key goes to the dock through the BLE manager once per change
 * of direction. On target, the dock status is requested and a hint text view is shown briefly. The
 * hint view, stick view and camera view must be set before detection starts, since onDraw and the
 * hint methods use them without null checks.
 */
package com.torrodor.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrodor.ble.BleDockManager;
import com.torrodor.camera.capture.DirectionKeys;
import com.torrodor.camera.capture.FocusRects;
import com.torrodor.camera.capture.PaintFactory;
import com.torrodor.camera.capture.ScreenLayout;
import com.torrodor.camera.capture.StateListener;
import com.torrodor.capture.ShutterController;
import com.torrodor.device2.DeviceInfo;
import com.torrodor.lib.FpsCounter;
import com.torrodor.animation.ViewAnimations;

import java.util.ArrayList;
import java.util.Collections;

public class StickFaceView extends View {
    CameraView cameraView;

    private DisplayMetrics displayMetrics;
    private RectF faceRect;
    private RectF targetRect;
    private RectF stickRect;
    private Matrix faceMatrix;
    private Paint paint;

    private boolean hasFaces;
    private Camera.Face[] faces;
    private ArrayList<Camera.Face> faceList;

    private Bitmap stickBitmap;
    private NinePatch stickPatch;

    private int spacingX;

    /**
     * Half of it is the vertical offset beyond which the stick is moved.
     */
    private int spacingY;

    /**
     * Lower bound of the valid face area.
     */
    private int marginTop;

    /**
     * Upper bound of the valid face area.
     */
    private int marginBottom;

    /**
     * Display sides sorted by length, so they hold whatever the current orientation.
     */
    private int screenShort;
    private int screenLong;

    Handler handler = new Handler();

    /**
     * Selects the tracking behaviour in onDraw: 1, 4 and 11 follow one face, 2 a pair, 3 the union
     * of all faces. With the initial -1 none of those branches run, and every face inside the
     * margins is drawn on its own.
     */
    int mode = -1;

    StateListener frameListener;
    ShutterController faceListener;
    private ImageView stickView;
    private BleDockManager stickListener;

    /**
     * Counts two-face frames where the faces are apart or off target; it wraps back to zero past
     * 15, or past 10 on Lenovo devices, and resets when the faces come close.
     */
    private int unstableCount = 0;
    /**
     * Set in two-face mode when the faces are near each other; while set, that mode draws no
     * individual face rectangles.
     */
    private boolean facesClose = false;
    /**
     * True between showHint and hideHint; while set, the two-face branch leaves views, counters
     * and the dock untouched.
     */
    private boolean hintShown = false;
    /**
     * Set once updateStickState handles a non-zero direction; outside the mode 3 group case, a
     * hint appears on reaching the target only after that.
     */
    boolean stickPending = false;
    TextView hintView;
    int orientation = 0;
    Handler hintHandler = new Handler();

    private boolean detecting = false;

    /**
     * Degrees applied to the hint and stick views and written into overlayParams.
     */
    private int displayRotation = 0;

    /**
     * Chooses which axis computeOffset treats as vertical and is passed to the target and
     * direction helpers.
     */
    private int sensorRotation = 0;

    /**
     * Layout input for the target area; onDraw switches its marginRatio with the frame rate, and
     * display rotation changes update its rotation.
     */
    private ScreenLayout overlayParams;
    /**
     * Frame-rate meter fed once per drawn frame that has faces, and reset on any frame without
     * faces or while detection is off.
     */
    private FpsCounter stabilizer = new FpsCounter();
    CountDownTimer countDownTimer;
    /**
     * Set when an empty face result schedules the delayed retry task, so only one is posted until
     * the flag is cleared.
     */
    boolean waitingForFace;

    private Runnable ispRetryTask = new StickStateCheckTask(this);

    private Runnable faceUpdate = new StickFaceStopTask(this);

    /**
     * Hides the hint after its delay.
     */
    private Runnable hideHintTask = new StickFaceCountdownStarter(this);
    /**
     * Last direction key handled: -1 means none yet, 0 means cleared. Because clearStick acts only
     * when this is non-zero, the dock status is requested once per arrival on target, and an
     * unchanged direction is not resent.
     */
    private byte stickDirection = -1;

    /**
     * Face followed across frames by the single-face draw methods, together with lastFaceTime.
     */
    private Camera.Face lastFace;


    public StickFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickFaceView(Context context) {
        super(context, null);
        init();
    }

    /**
     * Gives 0 when the offset is within half of spacingY and 2 otherwise; with spacingY 216, an
     * offset of 108 gives 0 and one of 150 gives 2. The code is sent to the dock as the third
     * value alongside the direction key.
     */
    private int offsetCode(float offset) {
        return offset <= spacingY * 0.5 ? 0 : offset > spacingY * 0.5 ? 2 : 0;
    }

    /**
     * Follows one face. If a face was chosen within the last second, the face nearest to it by
     * squared center distance is taken, otherwise the first in the sorted list. Unlike the other
     * single-face modes, it draws the face anywhere between 0 and the long screen side, and a
     * small offset only clears the stick.
     */
    private void drawAlignedFace(Canvas canvas) {

        Camera.Face face = null;
        // Matching against the previous choice keeps the same person tracked when several faces
        // are in view; after a second without a choice, selection falls back to the sorted order.
        if (lastFace != null && System.currentTimeMillis() - lastFaceTime < 1000) {
            // ok we has recently seen this face
            double minDistance = Double.MAX_VALUE;
            for (Camera.Face f : faceList) {
                double sqdistance = Math.pow(lastFace.rect.centerX() - f.rect.centerX(), 2) + Math.pow(lastFace.rect.centerY() - f.rect.centerY(), 2);
                if (sqdistance < minDistance) { minDistance = sqdistance; face = f; }
            }
        }
        if (face == null) {
            face = faceList.get(0);
        }

        lastFace = face;
        lastFaceTime = System.currentTimeMillis();

        // stickRect is read by isStable and computeOffset, so it must be set before they run.
        stickRect = FocusRects.faceRectToView(face, cameraView.getCameraId(), faceMatrix);
        if (!isOutOfBounds(stickRect, 0, screenLong)) {
            drawStick(canvas, stickRect, stickBitmap, stickPatch, paint);
        }

        // isStable has already cleared the stick for this mode when it returns true; otherwise the
        // vertical offset decides between clearing and sending a direction.
        if (!isStable(11)) {
            float[] offset = computeOffset(new float[2]);
            int code = offsetCode(offset[1]);
            if (code == 0) {
                clearStick();
            } else {
                updateStickState(stickRect, 11, code);
            }
        }
    }

    /**
     * Chooses a face as drawAlignedFace does, but draws it only between the margins. A small
     * offset calls scheduleHint instead of only clearing the stick, so reaching the target can
     * show the hint.
     */
    private void drawSingleFace(Canvas canvas) {
        Camera.Face face = null;
        if (lastFace != null && System.currentTimeMillis() - lastFaceTime < 1000) {
            // ok we has recently seen this face
            double minDistance = Double.MAX_VALUE;
            for (Camera.Face f : faceList) {
                double sqdistance = Math.pow(lastFace.rect.centerX() - f.rect.centerX(), 2) + Math.pow(lastFace.rect.centerY() - f.rect.centerY(), 2);
                if (sqdistance < minDistance) { minDistance = sqdistance; face = f; }
            }
        }
        if (face == null) {
            face = faceList.get(0);
        }

        lastFace = face;
        lastFaceTime = System.currentTimeMillis();

        stickRect = FocusRects.faceRectToView(face, cameraView.getCameraId(), faceMatrix);
        if (!isOutOfBounds(stickRect, marginTop, marginBottom)) {
            drawStick(canvas, stickRect, stickBitmap, stickPatch, paint);
        }

        if (!isStable(1)) {
            float[] offset = computeOffset(new float[2]);
            int code = offsetCode(offset[1]);
            if (code == 0) {
                scheduleHint();
            } else {
                updateStickState(stickRect, 1, code);
            }
        }
    }

    /**
     * Wall-clock time of the last face choice; a remembered face older than one second is no
     * longer matched.
     */
    private long lastFaceTime;

    /**
     * Chooses and bounds faces as drawSingleFace does, but a small offset only clears the stick,
     * as in aligned mode.
     */
    private void drawTrackedFace(Canvas canvas) {

        Camera.Face face = null;
        if (lastFace != null && System.currentTimeMillis() - lastFaceTime < 1000) {
            // ok we has recently seen this face
            double minDistance = Double.MAX_VALUE;
            for (Camera.Face f : faceList) {
                double sqdistance = Math.pow(lastFace.rect.centerX() - f.rect.centerX(), 2) + Math.pow(lastFace.rect.centerY() - f.rect.centerY(), 2);
                if (sqdistance < minDistance) { minDistance = sqdistance; face = f; }
            }
        }
        if (face == null) {
            face = faceList.get(0);
        }

        lastFace = face;
        lastFaceTime = System.currentTimeMillis();

        stickRect = FocusRects.faceRectToView(face, cameraView.getCameraId(), faceMatrix);
        if (!isOutOfBounds(stickRect, marginTop, marginBottom)) {
            drawStick(canvas, stickRect, stickBitmap, stickPatch, paint);
        }

        if (!isStable(4)) {
            float[] offset = computeOffset(new float[2]);
            int code = offsetCode(offset[1]);
            if (code == 0) {
                clearStick();
            } else {
                updateStickState(stickRect, 4, code);
            }
        }
    }

    /**
     * Plays the hint effect on the text view and forwards the value to the face listener.
     */
    static void onCountdownTick(StickFaceView view, TextView textView, int value) {
        ViewAnimations.playZoomFade(textView);
        // The capture callback is optional; without a face listener only the animation plays.
        if (view.faceListener != null) {
            view.faceListener.startCapture(value);
        }
    }

    /**
     * Runs the pipeline once per frame: it adjusts the target area to the frame rate, maps and
     * draws faces, then hands the chosen rectangle to the mode's alignment logic. A new matrix and
     * face list are allocated on every frame.
     */
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        if (detecting) {
            // A fresh matrix is needed each frame because the post-operations below accumulate.
            faceMatrix = new Matrix();
            if (hasFaces) {
                stabilizer.onFrame();

                // Below 10 frames per second the target margin widens to 0.15, and at 10 or more
                // it drops to 0. Each branch rebuilds targetRect only when the ratio actually
                // changes.
                if (stabilizer.getFps() < 10) {
                    if (overlayParams.marginRatio < 0.15) {
                        overlayParams.marginRatio = .15F;
                        targetRect = FocusRects.landscapeFocusArea(getContext(),
                                sensorRotation, overlayParams);
                    }
                } else {
                    if (overlayParams.marginRatio > 0) {
                        overlayParams.marginRatio = 0;
                        targetRect = FocusRects.landscapeFocusArea(getContext(),
                                sensorRotation, overlayParams);
                    }
                }

                Matrix matrix = faceMatrix;
                int width = getWidth();
                int height = getHeight();

                matrix.postRotate(0);
                // Camera.Face coordinates run from -1000 to 1000 on each axis. Scaling by
                // size/2000 and shifting by half the size maps them onto the view, so on a
                // 1080-wide view x = -1000 lands on 0 and x = 1000 on 1080.
                matrix.postScale(width / 2000f, height / 2000f);
                matrix.postTranslate(width / 2f, height / 2f);

                // Rebuilt every frame and kept in a field for the helpers and hasEnoughFaces.
                faceList = new ArrayList<Camera.Face>();
                for (int i = 0; i < faces.length; ++i) {
                    Camera.Face f = faces[i];
                    faceList.add(f);

                    faceRect = FocusRects.faceRectToView(f, cameraView.getCameraId(), faceMatrix);
                    if (mode == 2) {
                        if (!facesClose) {
                            // Faces whose left edge is at or before marginTop, or whose right edge
                            // reaches marginBottom, are skipped; on a 1080 by 1920 screen only
                            // faces between 241 and 1679 are drawn.
                            if (faceRect.left <= marginTop || faceRect.right >= marginBottom) {
                                continue;
                            }
                            drawStick(canvas, faceRect, stickBitmap, stickPatch, paint);
                        }
                    } else if (mode != 11 && mode != 12 &&
                            mode != 13 && mode != 1 &&
                            mode != 4) {
                        if (faceRect.left <= marginTop || faceRect.right >= marginBottom) {
                            continue;
                        }
                        drawStick(canvas, faceRect, stickBitmap, stickPatch, paint);
                    }
                }

                // The single-face and two-face logic take faces by index after this sort.
                Collections.sort(faceList, new StickFaceWidthComparator(this));

                switch (mode) {

                    case 1:
                        drawSingleFace(canvas);
                        break;
                    case 11:
                        drawAlignedFace(canvas);
                        break;
                    case 4:
                        drawTrackedFace(canvas);
                        break;
                }

                // two-face mode
                if (mode == 2) {
                    // Only an exact pair is handled; any other count resets the stick and hint
                    // unless a hint is showing.
                    if (faces.length == 2) {
                        int id = cameraView.getCameraId();
                        Camera.Face left = faceList.get(0);
                        Camera.Face right = faceList.get(1);
                        // The union rectangle is what gets aligned with the target; the two
                        // separate rectangles only measure how close the faces are.
                        stickRect = FocusRects.unionFaceRectToView(left, right, id, faceMatrix);
                        RectF leftRect = FocusRects.faceRectToView(left, id, faceMatrix);
                        RectF rightRect = FocusRects.faceRectToView(right, id, faceMatrix);
                        float x = Math.abs(leftRect.centerX() - rightRect.centerX());
                        float y = Math.abs(leftRect.centerY() - rightRect.centerY());
                        float distance = (float) Math.sqrt(x * x + y * y);

                        float[] offset = computeOffset(new float[2]);
                        int code = offsetCode(offset[1]);
                        if (code == 0) {
                            clearStick();
                            // Faces count as close when their centers are nearer than 1.2 times
                            // the sum of their widths; two 200-pixel-wide faces 400 pixels apart
                            // qualify, since the limit is 480.
                            if (distance < (leftRect.width() + rightRect.width()) * 1.2f) {
                                if (!hintShown) {
                                    stickView.setVisibility(View.VISIBLE);
                                    facesClose = true;
                                    // The hint appears only if a direction was sent earlier.
                                    if (!hintShown && stickPending) {
                                        showHint();
                                    }

                                    unstableCount = 0;
                                }
                            } else {
                                if (!hintShown) {
                                    facesClose = false;
                                    stickView.setVisibility(View.GONE);
                                    hideHint();

                                    unstableCount++;
                                    int count = 15;
                                    if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) {
                                        count = 10;
                                    }
                                    if (unstableCount > count) {
                                        unstableCount = 0;
                                    }
                                }
                            }
                        } else {
                            if (!hintShown) {
                                facesClose = false;
                                stickView.setVisibility(View.GONE);

                                unstableCount++;
                                int count = 15;
                                if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")) {
                                    count = 10;
                                }
                                if (unstableCount > count) {
                                    unstableCount = 0;
                                }
                                // Sent with mode 2; updateStickState treats only mode 3 specially.
                                updateStickState(stickRect, 2, code);
                            }
                        }
                    } else {
                        if (!hintShown) {
                            resetStick();
                        }
                    }
                }

                if (mode == 3) {
                    int id = cameraView.getCameraId();
                    // Mode 3 aligns the rectangle covering every detected face.
                    stickRect = FocusRects.facesRectToView(faceList, id, faceMatrix);

                    float[] offset = computeOffset(new float[2]);
                    int code = offsetCode(offset[1]);
                    if (code == 0) {
                        // With three or more faces and the hint already up, the frame ends here,
                        // before scheduleHint.
                        if (hasEnoughFaces() && hintShown) {
                            return;
                        }

                        scheduleHint();
                    } else {
                        updateStickState(stickRect, 3, code);
                    }
                }
            } else {
                // With no faces, the frame-rate measurement restarts and any direction or hint is
                // withdrawn.
                stabilizer.init();
                canvas.drawColor(Color.TRANSPARENT);

                resetStick();
                if (mode == 2) {
                    stickView.setVisibility(View.GONE);
                }
            }
        } else {
            stabilizer.init();
        }
    }

    /**
     * Stretches the nine-patch over rect when one was loaded. Without a bitmap it falls back to
     * the paint made in init, and a bitmap without nine-patch data draws nothing.
     */
    private static void drawStick(Canvas canvas, RectF rect, Bitmap bitmap,
                           NinePatch patch, Paint paint) {
        if (bitmap == null || rect == null) {
            canvas.drawRect(rect, paint);
        } else if (patch != null) {
            patch.draw(canvas, rect);
        }
    }

    /**
     * Despite the parameter names, top and bottom are compared with the rectangle's horizontal
     * edges; touching a bound counts as out.
     */
    private static boolean isOutOfBounds(RectF rect, int top, int bottom) {
        return rect.left <= top || rect.right >= bottom;
    }

    /**
     * Compute rectangle's distance between stickRect and targetRect.
     * The offset will be computed with sensor rotation.
     */
    private float[] computeOffset(float[] offset) {
        // At 0 and 180 degrees the view's y axis is vertical, and at 90 and 270 the axes swap. For
        // example, at 90 degrees with stick center x 700 and target center x 500, offset[1] is
        // 200. Any other rotation leaves the array as passed in.
        if (sensorRotation == 0 || sensorRotation == 180) {
            offset[0] = Math.abs(stickRect.centerX() - targetRect.centerX());
            offset[1] = Math.abs(stickRect.centerY() - targetRect.centerY());
        } else if (sensorRotation == 270 || sensorRotation == 90) {
            offset[0] = Math.abs(stickRect.centerY() - targetRect.centerY());
            offset[1] = Math.abs(stickRect.centerX() - targetRect.centerX());
        }
        return offset;
    }

    /**
     * Looks up the direction key for the rectangle relative to the target. In mode 3 with three or
     * more faces and the hint up, nothing changes. A zero key means on target and clears the
     * stick. Any other key hides the hint and sets stickPending; it is sent with offsetCode only
     * when it differs from the last key and the dock client is connected.
     */
    private void updateStickState(RectF stickRect, int mode, int offsetCode) {
        byte stick = DirectionKeys.directionKeyInverted(stickRect, targetRect,
                sensorRotation, cameraView.getCameraId());

        if (!(mode == 3 && hasEnoughFaces() && hintShown)) {
            if (stick == 0) {
                clearStick();
            } else {
                hideHint();
                if (stickDirection != stick) {
                    // Recorded before the connection check, so an unchanged direction is sent at
                    // most once, whether or not a dock is connected.
                    stickDirection = stick;
                    if (stickListener != null
                            && stickListener.getDockClient() != null
                            && stickListener.getDockClient().connected) {
                        stickListener.getDockClient().sendWithTwoValues(stick, 0, offsetCode);
                    }
                }
                stickPending = true;
            }
        }
    }

    private void applyDisplayRotation(int rotation) {
        overlayParams.rotation = rotation;
        updateOverlayBounds();
    }

    /**
     * Returns true only on Lenovo or Asus devices, or below 10 frames per second, and only when
     * the chosen rectangle's center lies inside targetRect. When it returns true, mode 1 schedules
     * the hint and modes 4 and 11 clear the stick.
     */
    private boolean isStable(int mode) {
        if ((DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo")
                || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")
                || stabilizer.getFps() < 10)
                && (targetRect.contains(stickRect.centerX(), stickRect.centerY()))) {

            if (mode == 1) {
                scheduleHint();
            }

            // clear indicator stick rectangle
            if (mode == 4
                    || mode == 11) {
                clearStick();
            }

            return true;
        }

        return false;
    }

    /**
     * Asks the dock for its status only when moving from a direction, or from the initial -1, to
     * cleared.
     */
    void clearStick() {
        if (stickDirection != 0) {
            if (stickListener != null) {
                stickListener.requestDockStatus();
            }
            stickDirection = 0;
        }
    }

    void resetStick() {
        clearStick();
        hideHint();
    }

    /**
     * Always clears the stick first. In mode 3 with three or more faces the hint shows regardless
     * of stickPending; in every other case it needs a direction to have been sent earlier.
     */
    private void scheduleHint() {
        clearStick();

        if (mode == 3 && hasEnoughFaces()) {
            if (!hintShown) {
                showHint();
            }
        } else if (!hintShown && stickPending) {
            showHint();
        }
    }

    /**
     * Removing the pending hide task first keeps only one queued, so each call restarts the timer:
     * 2500 ms for a group of three or more in mode 3, and 1000 ms otherwise.
     */
    private void showHint() {
        hintShown = true;
        hintView.setVisibility(View.VISIBLE);
        hintHandler.removeCallbacks(hideHintTask);

        if (mode == 3 && hasEnoughFaces()) {
            hintHandler.postDelayed(hideHintTask, 2500);
        } else {
            hintHandler.postDelayed(hideHintTask, 1000);
        }
    }

    /*
     * Hide the hint and cancel any running countdown.
     */
    final void hideHint() {
        // Acts only while a hint is showing; otherwise the stick view and any countdown are left
        // as they are.
        if (hintShown) {
            hintView.setText("");
            hintView.setVisibility(View.GONE);
            stickView.setVisibility(View.GONE);
            hintShown = false;
            hintHandler.removeCallbacks(hideHintTask);

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * Three faces is the threshold for the group behaviour in mode 3; this is false before the
     * first frame with faces.
     */
    private boolean hasEnoughFaces() {
        return faceList != null && faceList.size() >= 3;
    }

    /**
     * Shared by both constructors. It derives every size-based threshold from the display metrics
     * once, so the thresholds do not follow later changes of screen size.
     */
    private void init() {
        displayMetrics = new DisplayMetrics();
        displayMetrics = getResources().getDisplayMetrics();

        if (displayMetrics.heightPixels > displayMetrics.widthPixels) {
            screenShort = displayMetrics.widthPixels;
            screenLong = displayMetrics.heightPixels;
        } else {
            screenShort = displayMetrics.heightPixels;
            screenLong = displayMetrics.widthPixels;
        }

        hasFaces = false;

        paint = PaintFactory.create(0xFFFF0000);

        faceRect = new RectF();
        targetRect = new RectF();
        stickRect = new RectF();

        // On a 1080 by 1920 display, spacingX is 213 and spacingY is 216.
        spacingX = screenLong / 9;
        spacingY = screenShort / 5;
        new StringBuilder().append("spacingX:").append(spacingX).append(" spacingY:").append(spacingY);
        float ratio = screenShort * 1.33F;

        // overlayParams must exist before applyDisplayRotation, which writes its rotation and
        // builds targetRect.
        overlayParams = new ScreenLayout(displayMetrics, displayRotation, (byte) 0);
        applyDisplayRotation(displayRotation);

        // The cast applies before the halving: with 1080 by 1920 the band is 1436.4 wide, so 483.6
        // becomes 483 and marginTop is 241.
        marginTop = (int) (screenLong - ratio) / 2;
        marginBottom = screenLong - marginTop;
    }

    /**
     * Recompute the target area from the sensor rotation and overlay parameters.
     */
    public final void updateOverlayBounds() {
        targetRect = FocusRects.landscapeFocusArea(getContext(),
                sensorRotation, overlayParams);
    }

    /**
     * Decodes the given resource and uses it as the stick image.
     */
    public final void setStickImage(int id) {
        // Non-positive ids and failed decodes leave the current image in place; the old bitmap is
        // recycled only after a new one decodes.
        if (id > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
            if (bitmap != null) {
                if (stickBitmap != null && !stickBitmap.isRecycled()) {
                    stickBitmap.recycle();
                    stickBitmap = null;
                }
                if (stickPatch != null) {
                    stickPatch = null;
                }

                stickBitmap = bitmap;
                // Only images carrying nine-patch data get a NinePatch; drawStick draws nothing
                // for a plain bitmap.
                if (stickBitmap.getNinePatchChunk() != null) {
                    stickPatch = new NinePatch(stickBitmap, stickBitmap.getNinePatchChunk(), null);
                }
            }
        }
    }

    public final void setStickView(ImageView view) {
        stickView = view;
    }

    public final void setHintView(TextView view) {
        hintView = view;
    }

    public final void setStickListener(BleDockManager listener) {
        stickListener = listener;
    }

    public final void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }


    public final void setFrameListener(StateListener listener) {
        frameListener = listener;
    }


    public final void setFaceListener(ShutterController listener) {
        faceListener = listener;
    }

    public final void setDetecting(boolean detecting) {
        // Dropping the current faces sends the next draw through the no-face path while detecting.
        this.detecting = detecting;
        hasFaces = false;
        invalidate();
    }

    /**
     * Stores the detection result and redraws. An empty result while running posts the retry task
     * after 5 seconds, once until waitingForFace is cleared. A non-empty result while waiting
     * posts the face update task at once. The array is kept by reference and read in onDraw.
     */
    public final void onFacesDetected(Camera.Face[] faces, boolean running) {
        detecting = running;

        if (running) {
            if (faces.length == 0) {
                hasFaces = false;

                if (!waitingForFace) {
                    waitingForFace = true;
                    handler.postDelayed(ispRetryTask, 5000);
                }
            } else {
                hasFaces = true;
                this.faces = faces;

                if (waitingForFace) {
                    handler.post(faceUpdate);
                }
            }
            invalidate();
        } else {
            hasFaces = false;
            invalidate();
        }
    }

    /**
     * Returns to the initial state. Setting stickDirection to -1 after clearStick means the next
     * clear requests dock status again, and the next direction is sent even if it equals the
     * previous one.
     */
    public final void reset() {
        clearStick();
        hideHint();
        lastFace = null;
        if (stickView != null) {
            stickView.setVisibility(View.GONE);
        }
        stickDirection = -1;

        if (waitingForFace) {
            handler.post(faceUpdate);
        }
    }

    /**
     * The rotation is in degrees, as View.setRotation takes it, and the target area is rebuilt for
     * it.
     */
    public final void setDisplayRotation(int rotation) {
        displayRotation = rotation;
        if (hintView != null && stickView != null) {
            hintView.setRotation(displayRotation);
            stickView.setRotation(displayRotation);
        }

        applyDisplayRotation(displayRotation);
    }

    /**
     * Only stores the value: computeOffset uses it at once, while targetRect picks it up at the
     * next updateOverlayBounds or frame-rate switch in onDraw.
     */
    public final void setSensorRotation(int rotation) {
        sensorRotation = rotation;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Takes effect at the next draw; hint and stick state from the previous mode are not reset
     * here.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }
}
