/*
 * Draws face markers on a transparent surface over the camera preview and steers a dock so the
 * chosen face lands inside a guide rectangle. Each processFaces call clears the canvas and hands
 * the frame to drawFaces. drawFaces picks a target by mode: the nearest face, two faces, or all
 * faces. It turns the target into a step and direction against guideRect, then either sends a move
 * through the tracker's dock client or, when already framed, requests dock status and shows a
 * hint. lastSendTime, the dirty/lastOnTarget pair, missCount and the hint flags carry state across
 * frames, with Handler runnables clearing pending work later. hintImage, hintText and cameraView
 * are read without null checks on the face paths, and onSurfaceChanged sets the 640x480-to-view
 * scale, so these setters come before the first frame with faces.
 */
package com.torrodor.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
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
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.animation.ViewAnimations;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FaceSurfaceView extends SurfaceView {
    /**
     * Delay before clearPendingRunnable runs; the removePending flag keeps at most one of these
     * queued from drawFaces.
     */
    private static final int REMOVE_PENDING_DELAY_MS = 500;
    private static final int HINT_HIDE_DELAY_MS = 1_000;
    /**
     * Minimum gap between any two dock commands, moves and status requests alike, since both share
     * lastSendTime.
     */
    private static final int FRAME_SEND_COOLDOWN_MS = 60;
    private static final int RETRY_DELAY_MS = 300;
    /**
     * A "lost" callback fires on the miss after this many counted misses, so the sixteenth miss
     * since the last reset. The slow value applies only inside evaluateHint on one manufacturer.
     */
    private static final int TRACK_MISS_THRESHOLD = 15;
    private static final int TRACK_MISS_THRESHOLD_SLOW = 10;

    StateListener frameListener;
    ShutterController resultListener;
    /**
     * Starts at -1, which matches no case in drawFaces, so no target handling runs until setMode
     * is called.
     */
    int mode = -1;
    private DisplayMetrics metrics;
    private ImageView hintImage;
    TextView hintText;
    CountDownTimer hintTimer;
    private Handler handler;
    private BleDockManager tracker;
    /**
     * lastDirection, lastX and lastY hold the last move actually sent; dispatchPosition compares
     * new moves against them and resetPosition zeroes them.
     */
    private byte lastDirection;
    /**
     * Misses counted while two faces are tracked; reset when the pair is framed and close, or
     * after a lost callback.
     */
    private int missCount = 0;
    CameraView cameraView;
    private boolean hintVisible = false;
    private boolean hintActive = false;
    private boolean hasFaces;
    private Paint paint;
    /**
     * Time of the last dock command, shared by dispatchPosition and throttledStop so neither sends
     * within 60 ms of the other.
     */
    private long lastSendTime;
    private RectF guideRect;
    private RectF targetRect;
    /**
     * Rebuilt on every frame that has faces, then sorted; the mode handlers read index 0 and, in
     * mode 2, index 1.
     */
    private ArrayList<Rect> faceRects;
    private FaceCallback listener;
    private boolean drawEnabled = false;
    private Bitmap indicatorBitmap;
    private NinePatch indicatorPatch;
    boolean pendingHint = false;
    private RectF mappedRect;
    private int lastX = 0;
    private int lastY = 0;

    Handler hintHandler = new Handler();
    /**
     * The face chosen on the previous frame and when; within one second the next frame follows the
     * face whose center is nearest to it.
     */
    private Rect lastRect;
    private long lastRectTime;
    /**
     * Set true whenever the target is treated as framed and false after a move is sent;
     * lastOnTarget mirrors it after each send so dispatchPosition can notice a change.
     */
    private boolean dirty = false;
    private boolean lastOnTarget;
    private Runnable clearPendingRunnable = new RestartRunnable(this);
    private Runnable retryRunnable = new StopRunnable(this);
    boolean retryPending = false;
    Runnable readyRunnable = new ClearFlagRunnable(this);
    private boolean idleLocked = false;
    private float scale = 1.0f;
    private int rotation = 0;
    private ScreenLayout screenConfig;
    SharedPreferences prefs;
    private boolean forceVisible = false;
    private boolean mirrored = true;
    private Runnable hideHintRunnable = new CountdownStarter(this);
    boolean removePending = false;
    private int shortSide;
    private int longSide;
    boolean abortDraw = false;
    /**
     * Guide size captured once in init; setScaleLevel scales from these values, so repeated zoom
     * changes do not compound.
     */
    private float guideWidth;
    private float guideHeight;
    /**
     * Horizontal span in which a mapped face rect must lie to get an indicator drawn; set in init
     * from the screen's long side.
     */
    private int leftBound;
    private int rightBound;
    int frameCounter = 0;
    private final int previewWidth = 640;
    private final int previewHeight = 480;
    /**
     * Maps 640x480 preview coordinates to view pixels; set in onSurfaceChanged.
     */
    private Matrix scaleMatrix;

    /**
     * Both constructors set the matrix, handler and send time before init, because init builds the
     * guide through applyRotation.
     */
    public FaceSurfaceView(Context context) {
        super(context);
        this.scaleMatrix = new Matrix();
        this.handler = new Handler();
        this.lastSendTime = 0L;
        this.init(context);
    }

    public FaceSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scaleMatrix = new Matrix();
        this.handler = new Handler();
        this.lastSendTime = 0L;
        this.init(context);
    }

    /**
     * Sends a move only when the direction, offset or on-target flag differs from the last
     * recorded values, and at most once per 60 ms. A move the cooldown skipped is not recorded,
     * so the next frame sends it.
     */
    private void dispatchPosition(byte direction, int dx, int dy) {
        if (lastX != dx || lastY != dy || lastDirection != direction || lastOnTarget != dirty) {
            // Any changed move hides the hint right away, even when the cooldown below then drops
            // the move.
            hideHint();
            if (System.currentTimeMillis() - lastSendTime < (long) FRAME_SEND_COOLDOWN_MS) {
                return;
            }
            // dirty is cleared before being copied into lastOnTarget, so after a send both read
            // false until a framed result sets dirty again.
            dirty = false;
            lastSendTime = System.currentTimeMillis();
            if (tracker != null) {
                tracker.getDockClient().sendWithTwoValues(direction, dx, dy);
            }
            lastX = dx;
            lastY = dy;
            lastDirection = direction;
            lastOnTarget = dirty;
            // Arms the hint: in modes other than 3, showHintIfNeeded shows it only after at least
            // one move has been sent.
            pendingHint = true;
        }
    }

    /**
     * Decides for two tracked faces whether they are close enough to count as framed together.
     * With widths 100 and 120 the limit is 264, so centers 200 apart show the hint and report
     * found, while centers 300 apart count a miss. While the hint is active a miss is ignored and
     * the method returns before marking dirty.
     */
    private void evaluateHint(float distance, RectF faceA, RectF faceB) {
        throttledStop();
        if (distance < (faceA.width() + faceB.width()) * 1.2F) {
            if (!hintActive) {
                hintImage.setVisibility(VISIBLE);
                hintVisible = true;
                if (!hintActive && pendingHint) {
                    showHint();
                }
                resetPosition();
                missCount = 0;
                notifyListenerShown();
            }
        } else {
            if (hintActive) {
                return;
            }
            hintVisible = false;
            hintImage.setVisibility(GONE);
            hideHint();
            ++missCount;
            // On that manufacturer 11 misses trigger the lost callback instead of 16; the mode 2
            // path in drawFaces always uses 15.
            int threshold = DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") ? TRACK_MISS_THRESHOLD_SLOW : TRACK_MISS_THRESHOLD;
            if (missCount > threshold) {
                missCount = 0;
                notifyListenerLost();
            }
        }
        dirty = true;
        lastOnTarget = dirty;
    }

    /**
     * Reads display metrics once, builds the screen layout and initial guide, and derives the
     * horizontal drawing bounds.
     */
    private void init(Context context) {
        prefs = context.getSharedPreferences("TorroDor", Context.MODE_PRIVATE);
        metrics = new DisplayMetrics();
        metrics = getResources().getDisplayMetrics();
        // Ordering by size makes shortSide and longSide independent of the orientation at
        // construction time.
        if (metrics.heightPixels > metrics.widthPixels) {
            shortSide = metrics.widthPixels;
            longSide = metrics.heightPixels;
        } else {
            shortSide = metrics.heightPixels;
            longSide = metrics.widthPixels;
        }

        hasFaces = false;
        paint = PaintFactory.create(Color.parseColor("#fff000"));

        mappedRect = new RectF();
        guideRect = new RectF();
        targetRect = new RectF();

        screenConfig = new ScreenLayout(metrics, rotation);

        // At this point tracker is null, so isTracking is false unless forceVisible is set, and
        // the guide comes from the margin variant with mirrored true; guideWidth and guideHeight
        // record that guide's size.
        applyRotation(rotation);
        guideWidth = Math.abs(guideRect.left - guideRect.right);
        guideHeight = Math.abs(guideRect.top - guideRect.bottom);
        // Horizontal margin left over when a 4:3 preview fills the short side.
        int margin = (int) (longSide - shortSide * 1.33f) / 2;
        this.leftBound = 0;
        // Example: 1080 by 1920 gives (int)(1920 - 1436.4) = 483, halved to 241, so rightBound =
        // 1920 - 482 = 1438.
        this.rightBound = this.longSide - margin * 2;
    }

    /**
     * Mode 1 handler: follows one face, draws its indicator if inside the bounds, and either
     * treats it as framed or sends a step toward the guide.
     */
    private void drawSingleFace(Canvas canvas) {
        Rect nearest = faceRects.get(0);
        // Squared center distance picks the face nearest the previous choice. Last center
        // (100,100) with faces at (110,100) and (300,300) gives 100 against 80000, so the first is
        // kept. After one second without a frame the first sorted face is used instead.
        if (lastRect != null && System.currentTimeMillis() - lastRectTime < 1000L) {
            double minDistance = Double.MAX_VALUE;
            for (Rect item : faceRects) {
                double distance = Math.pow(lastRect.centerX() - item.centerX(), 2.0D) + Math.pow(lastRect.centerY() - item.centerY(), 2.0D);
                if (distance < minDistance) {
                    minDistance = distance;
                    nearest = item;
                }
            }
        }

        Rect chosen = nearest;
        if (nearest == null) {
            chosen = faceRects.get(0);
        }

        lastRect = chosen;
        lastRectTime = System.currentTimeMillis();
        targetRect = FocusRects.rectToView(chosen, cameraView.getCameraId(), scaleMatrix);
        // The indicator is skipped when the rect touches or crosses leftBound or rightBound, but
        // tracking below still uses it.
        if (!isOutOfBounds(targetRect, leftBound, rightBound)) {
            drawIndicator(canvas, this.targetRect, this.indicatorBitmap, this.indicatorPatch, this.paint);
        }

        // handleDirectFace may accept the face as framed on some devices or when zoomed; only
        // otherwise is a step computed.
        if (!handleDirectFace(1)) {
            int[] delta = FocusRects.stepBetweenRects(mirrored, screenConfig, targetRect, this.guideRect);
            int dx = delta[0];
            int dy = delta[1];
            // A zero step means the face already sits where stepBetweenRects wants it, so the hint
            // may show and the sent position is cleared instead of sending a move.
            if (dx == 0 && dy == 0) {
                showHintIfNeeded();
                finishFrame();
                return;
            }

            handleFaceResult(targetRect, 1, dx, dy, 0.0F, null, null);
        }
    }

    /**
     * When an indicator bitmap is set, drawing goes through its nine-patch; without a bitmap the
     * rectangle is drawn with the paint made in init.
     */
    private static void drawIndicator(Canvas canvas, RectF rect, Bitmap bitmap, NinePatch patch, Paint paint) {
        if (bitmap != null && rect != null) {
            if (patch != null) {
                patch.draw(canvas, rect);
            }
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Runs once per frame from processFaces. With faces it draws indicators, dispatches to the
     * mode handler, and cancels a pending retry; with none it marks the target framed, hides the
     * hint and schedules clearPendingRunnable and retryRunnable. Does nothing when drawing is
     * disabled.
     */
    private void drawFaces(Canvas canvas, Rect[] faces, boolean mirroredPreview) {
        if (!this.drawEnabled) {
            return;
        }
        if (this.hasFaces) {
            this.faceRects = new ArrayList<>();

            for (Rect rect : faces) {
                this.faceRects.add(rect);
                this.mappedRect = FocusRects.mirrorRectToView(rect, mirroredPreview, this.scaleMatrix);
                // Mode 2 draws every face while the hint is hidden. Modes 1, 4 and 11 skip this
                // loop's drawing because their handlers draw the one chosen face, and modes 12 and
                // 13 draw nothing here.
                if (this.mode == 2) {
                    if (!this.hintVisible && this.mappedRect.left > (float) this.leftBound && this.mappedRect.right < (float) this.rightBound) {
                        drawIndicator(canvas, this.mappedRect, this.indicatorBitmap, this.indicatorPatch, this.paint);
                    }
                } else if (!(this.mode == 11 || this.mode == 12 || this.mode == 13 || this.mode == 1 || this.mode == 4)
                        && this.mappedRect.left > (float) this.leftBound && this.mappedRect.right < (float) this.rightBound) {
                    // Returning here also skips sorting, mode handling and the runnable scheduling
                    // below for this frame.
                    if (this.abortDraw) {
                        return;
                    }
                    drawIndicator(canvas, this.mappedRect, this.indicatorBitmap, this.indicatorPatch, this.paint);
                }
            }

            // Sorting comes after the loop so indicators are drawn in detection order while
            // handlers see the sorted list.
            Collections.sort(this.faceRects, new RectWidthComparator(this));
            switch (this.mode) {
                case 1:
                    drawSingleFace(canvas);
                    break;
                case 2:
                    // Mode 2 acts only with exactly two faces, steering on their union rect.
                    if (faces.length == 2) {
                        int cameraId = this.cameraView.getCameraId();
                        Rect first = this.faceRects.get(0);
                        Rect second = this.faceRects.get(1);
                        targetRect = FocusRects.unionRectToView(first, second, cameraId, this.scaleMatrix);
                        RectF faceA = FocusRects.rectToView(first, cameraId, this.scaleMatrix);
                        RectF faceB = FocusRects.rectToView(second, cameraId, this.scaleMatrix);
                        // Euclidean distance between the two centers: centers (300,400) and
                        // (600,800) give 300 and 400, so gap = 500.
                        float gapX = Math.abs(faceA.centerX() - faceB.centerX());
                        float gapY = Math.abs(faceA.centerY() - faceB.centerY());
                        float gap = (float) Math.sqrt((double) (gapX * gapX + gapY * gapY));
                        int[] delta = FocusRects.stepBetweenRects(mirrored, this.screenConfig, this.targetRect, this.guideRect);
                        int dx = delta[0];
                        int dy = delta[1];
                        // With a zero step the pair is centered; the same closeness test as
                        // evaluateHint decides between found and miss, using 15 misses on every
                        // device.
                        if (dx == 0 && dy == 0) {
                            throttledStop();

                            if (gap < (faceA.width() + faceB.width()) * 1.2F) {
                                if (!this.hintActive) {
                                    this.hintImage.setVisibility(VISIBLE);
                                    this.hintVisible = true;
                                    if (!this.hintActive && this.pendingHint) {
                                        this.showHint();
                                    }

                                    this.resetPosition();
                                    this.missCount = 0;
                                    this.notifyListenerShown();
                                }
                            } else {
                                // While the hint shows, a far-apart pair leaves all state
                                // untouched and exits the switch.
                                if (this.hintActive) {
                                    break;
                                }
                                this.hintVisible = false;
                                this.hintImage.setVisibility(GONE);
                                this.hideHint();
                                ++this.missCount;
                                // mode 2 裡, miss 超過 15 次才通知 listener lost.
                                if (this.missCount > TRACK_MISS_THRESHOLD) {
                                    this.missCount = 0;
                                    this.notifyListenerLost();
                                }
                            }

                            this.dirty = true;
                            this.lastOnTarget = this.dirty;
                        } else if (!this.hintActive) {
                            // Off-center and no hint: this counts as a miss for the lost callback,
                            // then handleFaceResult moves the dock or treats the pair as framed.
                            this.hintVisible = false;
                            this.hintImage.setVisibility(GONE);
                            ++this.missCount;
                            if (this.missCount > TRACK_MISS_THRESHOLD) {
                                this.missCount = 0;
                                this.notifyListenerLost();
                            }

                            this.handleFaceResult(this.targetRect, 2, dx, dy, gap, faceA, faceB);
                        }
                    } else if (!this.hintActive) {
                        // Any face count other than two is treated as framed so the dock stops and
                        // the hint goes away.
                        this.dirty = true;
                        this.lastOnTarget = this.dirty;
                        this.throttledStop();
                        this.hideHint();
                    } else {
                        // With the hint active, this returns before the retry bookkeeping below
                        // runs.
                        return;
                    }
                    break;
                case 3:
                    // Mode 3 steers on one rect covering every detected face.
                    int cameraId = cameraView.getCameraId();
                    targetRect = FocusRects.rectsToView(this.faceRects, cameraId, this.scaleMatrix);
                    int[] delta = FocusRects.stepBetweenRects(this.mirrored, this.screenConfig, this.targetRect, this.guideRect);
                    int dx = delta[0];
                    int dy = delta[1];
                    // A centered group goes to handleThreeFaces, which shows the hint unless three
                    // or more faces already have it showing.
                    if (dx == 0 && dy == 0) {
                        this.handleThreeFaces();
                    } else {
                        this.handleFaceResult(this.targetRect, 3, dx, dy, 0.0F, null, null);
                    }
                    break;
                case 4:
                    drawNoHintFace(canvas);
                    break;
                case 11:
                    drawWaitingFace(canvas);
                    break;
                default:
                    break;
            }

            // Scheduled once and guarded by the flag, so repeated frames do not keep pushing the
            // delayed run back.
            if (!removePending) {
                handler.removeCallbacks(this.clearPendingRunnable);
                handler.postDelayed(this.clearPendingRunnable, REMOVE_PENDING_DELAY_MS);
                removePending = true;
            }

            // A frame with faces cancels a pending retry when tracking with the dock, and in modes
            // 1, 4, 11, 12 and 13 without it.
            if (isTracking()) {
                if (retryPending) {
                    handler.removeCallbacks(retryRunnable);
                    retryPending = false;
                }
            } else {
                if (this.mode == 1 || this.mode == 4) {
                    if (retryPending) {
                        handler.removeCallbacks(retryRunnable);
                        retryPending = false;
                    }
                } else if (mode == 11 || mode == 12 || mode == 13) {
                    if (retryPending) {
                        handler.removeCallbacks(retryRunnable);
                        retryPending = false;
                    }
                }
            }
        } else if (!idleLocked) {
            // No faces and not idle-locked: the frame is treated as framed so no stale move is
            // sent, then a retry is scheduled.
            hideHint();
            canvas.drawColor(Color.TRANSPARENT);
            dirty = true;
            lastOnTarget = dirty;
            if (!removePending) {
                handler.removeCallbacks(clearPendingRunnable);
                handler.postDelayed(clearPendingRunnable, REMOVE_PENDING_DELAY_MS);
                removePending = true;
            }

            // With the dock the retry follows after 300 ms; in modes 1, 4 and 11 to 13 without the
            // dock it waits 800 ms.
            if (isTracking()) {
                if (!retryPending) {
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, RETRY_DELAY_MS);
                    retryPending = true;
                }
            } else if (this.mode != 1 && this.mode != 4) {
                if (mode != 11 && mode != 11 && mode != 12 && mode != 13) {
                    // Other modes without the dock stop right away and hide both hint views
                    // instead of scheduling a retry.
                    throttledStop();
                    hideHint();
                    hintImage.setVisibility(GONE);
                } else if (!retryPending) {
                    handler.removeCallbacks(retryRunnable);
                    handler.postDelayed(retryRunnable, 800);
                    retryPending = true;
                }
            } else if (!retryPending) {
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, 800);
                retryPending = true;
            }
        }
    }

    /**
     * Turns a target rect and step into either a framed result or a move. The target is framed
     * when tracking and guideRect holds the rect or its center. Framed results go to the handler
     * for trackMode, and other results go to dispatchPosition. Example: trackMode 1 framed calls
     * showHintIfNeeded and sets dirty without touching lastOnTarget, so the next dispatchPosition
     * sees a changed flag even with the same offsets.
     */
    private void handleFaceResult(RectF faceRect, int trackMode, int dx, int dy, float distance, RectF faceA, RectF faceB) {
        byte direction = DirectionKeys.directionKeyPrimary(faceRect, this.guideRect, rotation, cameraView.getCameraId());
        RectF guide = this.guideRect;
        boolean tracking = this.isTracking();
        // Accepting the center alone lets a face larger than the guide still count as framed.
        boolean onTarget = tracking && (guide.contains(faceRect) || guide.contains(faceRect.centerX(), faceRect.centerY()));
        if (onTarget) {
            if (trackMode == 1) {
                showHintIfNeeded();
                dirty = true;
            } else if (trackMode == 2) {
                evaluateHint(distance, faceA, faceB);
            } else if (trackMode == 3) {
                handleThreeFaces();
            } else if (trackMode == 4) {
                this.throttledStop();
                dirty = true;
            } else if (trackMode == 11) {
                this.throttledStop();
                dirty = true;
            }

        } else {
            // Reads connectionState on tracker directly, so this off-target branch expects
            // setTracker to have been called.
            if (tracker.connectionState == 1) {
                // In this state a zero horizontal step with direction 37 or 38 is treated like a
                // framed target for every mode.
                if (dx == 0 && (direction == 37 || direction == 38)) {
                    if (trackMode == 1) {
                        this.showHintIfNeeded();
                        this.dirty = true;
                    } else if (trackMode == 2) {
                        this.evaluateHint(distance, faceA, faceB);
                    } else if (trackMode == 3) {
                        this.handleThreeFaces();
                    } else if (trackMode == 4) {
                        this.throttledStop();
                        this.dirty = true;
                    } else if (trackMode == 11) {
                        this.throttledStop();
                        this.dirty = true;
                    }
                    return;
                } else if (dx > 0) {
                    if (trackMode == 3 && hasEnoughFaces()) {
                        if (hintActive) {
                            return;
                        }
                    } else {
                        dispatchPosition(direction, dx, dy);
                        return;
                    }
                } else {
                    if (trackMode == 3 && hasEnoughFaces()) {
                        if (hintActive) {
                            return;
                        }
                    } else {
                        dispatchPosition(direction, dx, dy);
                        return;
                    }
                }

            } else if (tracker.connectionState == 2) {
                // Same rule as state 1, with direction values 39 and 40 counting as framed.
                if (dx == 0 && (direction == 39 || direction == 40)) {
                    if (trackMode == 1) {
                        this.showHintIfNeeded();
                        this.dirty = true;
                    } else if (trackMode == 2) {
                        this.evaluateHint(distance, faceA, faceB);
                    } else if (trackMode == 3) {
                        this.handleThreeFaces();
                    } else if (trackMode == 4) {
                        this.throttledStop();
                        this.dirty = true;
                    } else if (trackMode == 11) {
                        this.throttledStop();
                        this.dirty = true;
                    }
                    return;
                } else if (dx > 0) {
                    if (trackMode == 3 && hasEnoughFaces()) {
                        if (hintActive) {
                            return;
                        }
                    } else {
                        dispatchPosition(direction, dx, dy);
                        return;
                    }
                } else {
                    if (trackMode == 3 && hasEnoughFaces()) {
                        if (hintActive) {
                            return;
                        }
                    } else {
                        dispatchPosition(direction, dx, dy);
                        return;
                    }
                }
            } else {
                // In any other connection state a move is sent unless mode 3 has three or more
                // faces with the hint showing.
                if (trackMode == 3 && hasEnoughFaces()) {
                    if (hintActive) {
                        return;
                    }
                }
            }
            dispatchPosition(direction, dx, dy);
        }
    }

    /**
     * Plays the zoom-fade on the given view, then asks the shutter controller to capture with the
     * given value when one is set.
     */
    void finishCountdown(TextView view, int value) {
        ViewAnimations.playZoomFade(view);
        if (this.resultListener != null) {
            this.resultListener.startCapture(value);
        }
    }

    /**
     * Touching a bound counts as outside: with bounds 0 and 1438, a rect with left 0 or right 1438
     * is out.
     */
    private static boolean isOutOfBounds(RectF rect, int left, int right) {
        boolean leftOut = rect.left <= (float) left;
        boolean outside;
        if (!leftOut && !(rect.right >= (float) right)) {
            outside = false;
        } else {
            outside = true;
        }

        return outside;
    }

    /**
     * Mode 4 handler: same face selection and drawing as mode 1, but a centered face only requests
     * dock status and never shows the hint.
     */
    private void drawNoHintFace(Canvas canvas) {
        Rect nearest = this.faceRects.get(0);
        if (this.lastRect != null && System.currentTimeMillis() - this.lastRectTime < 1000L) {
            Iterator<Rect> iterator = this.faceRects.iterator();
            double minDistance = 1.7976931348623157E308D;

            while (iterator.hasNext()) {
                Rect item = iterator.next();
                double distance = Math.pow((double) (this.lastRect.centerX() - item.centerX()), 2.0D) + Math.pow((double) (this.lastRect.centerY() - item.centerY()), 2.0D);
                if (distance < minDistance) {
                    minDistance = distance;
                    nearest = item;
                }
            }
        }

        Rect chosen = nearest;
        if (nearest == null) {
            chosen = this.faceRects.get(0);
        }

        this.lastRect = chosen;
        this.lastRectTime = System.currentTimeMillis();
        this.targetRect = FocusRects.rectToView(chosen, this.cameraView.getCameraId(), scaleMatrix);
        if (!isOutOfBounds(this.targetRect, this.leftBound, this.rightBound)) {
            drawIndicator(canvas, this.targetRect, this.indicatorBitmap, this.indicatorPatch, this.paint);
        }

        if (!this.handleDirectFace(4)) {
            int[] delta = FocusRects.stepBetweenRects(mirrored, this.screenConfig, targetRect, this.guideRect);
            int dx = delta[0];
            int dy = delta[1];
            if (dx == 0 && dy == 0) {
                this.throttledStop();
                this.finishFrame();
                return;
            }

            this.handleFaceResult(this.targetRect, 4, dx, dy, 0.0F, (RectF) null, (RectF) null);
        }
    }

    /**
     * Mode 11 handler: behaves like mode 4, with 11 passed on so the framed branches stop the dock
     * rather than show the hint.
     */
    private void drawWaitingFace(Canvas canvas) {
        Rect nearest = this.faceRects.get(0);
        if (this.lastRect != null && System.currentTimeMillis() - this.lastRectTime < 1000L) {
            Iterator<Rect> iterator = this.faceRects.iterator();
            double minDistance = 1.7976931348623157E308D;

            while (iterator.hasNext()) {
                Rect item = iterator.next();
                double distance = Math.pow((double) (this.lastRect.centerX() - item.centerX()), 2.0D) + Math.pow((double) (this.lastRect.centerY() - item.centerY()), 2.0D);
                if (distance < minDistance) {
                    minDistance = distance;
                    nearest = item;
                }
            }
        }

        Rect chosen = nearest;
        if (nearest == null) {
            chosen = this.faceRects.get(0);
        }

        this.lastRect = chosen;
        this.lastRectTime = System.currentTimeMillis();
        this.targetRect = FocusRects.rectToView(chosen, this.cameraView.getCameraId(), scaleMatrix);

        if (!isOutOfBounds(this.targetRect, this.leftBound, this.rightBound)) {
            drawIndicator(canvas, this.targetRect, this.indicatorBitmap, this.indicatorPatch, this.paint);
        }

        if (!this.handleDirectFace(11)) {
            int[] delta = FocusRects.stepBetweenRects(mirrored, this.screenConfig, targetRect, this.guideRect);
            int dx = delta[0];
            int dy = delta[1];
            if (dx == 0 && dy == 0) {
                this.throttledStop();
                this.finishFrame();
                return;
            }

            this.handleFaceResult(this.targetRect, 11, dx, dy, 0.0F, (RectF) null, (RectF) null);
        }
    }

    private void notifyListenerLost() {
        if (this.listener != null) {
            this.listener.onLost();
        }

    }

    /**
     * Changing rotation rebuilds guideRect, which replaces any zoom resize made by setScaleLevel.
     */
    private void applyRotation(int rotation) {
        this.screenConfig.rotation = rotation;
        this.updateGuideRect();
    }

    private void notifyListenerShown() {
        if (this.listener != null) {
            this.listener.onFound();
        }

    }

    /**
     * Returns true when the target center lies in the guide and the device is one of two
     * manufacturers or the zoom scale exceeds 1. In that case it stops or shows the hint by mode
     * and clears the sent position, so the caller skips its step calculation.
     */
    private boolean handleDirectFace(int trackMode) {
        boolean handled;
        if ((DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) && this.guideRect.contains(this.targetRect.centerX(), this.targetRect.centerY())) {
            if (trackMode == 1) {
                this.showHintIfNeeded();
            }

            if (trackMode == 4) {
                this.throttledStop();
            } else if (trackMode == 11) {
                this.throttledStop();
            }

            this.dirty = true;
            this.lastOnTarget = this.dirty;
            this.resetPosition();
            handled = true;
        } else if (this.scale > 1.0F && this.guideRect.contains(this.targetRect.centerX(), this.targetRect.centerY())) {
            if (trackMode == 1) {
                this.showHintIfNeeded();
            } else if (trackMode == 4) {
                this.throttledStop();
            } else if (trackMode == 11) {
                this.throttledStop();
            }

            this.dirty = true;
            this.lastOnTarget = this.dirty;
            this.resetPosition();
            handled = true;
        } else {
            handled = false;
        }

        return handled;
    }

    /**
     * Dock tracking is on when forced, or when a tracker is set and its dock client matches the
     * device check.
     */
    private boolean isTracking() {
        if (forceVisible) {
            return true;
        }
        return tracker != null && DeviceMatcher.isGimbalD1DockDevice(tracker.getDockClient());
    }

    /**
     * Requests dock status first, then shows the hint. Mode 3 shows it whenever it is not already
     * active. Other modes also need pendingHint, so the hint appears only after a move was sent.
     */
    private void showHintIfNeeded() {
        throttledStop();
        if (mode == 3) {
            if (!hintActive ) {
                showHint();
            }
        } else if (!this.hintActive && this.pendingHint) {
            this.showHint();
            return;
        }
    }

    /**
     * Re-posting after removeCallbacks keeps one hide runnable queued; it runs after 500 ms in
     * mode 3 and after 1000 ms otherwise.
     */
    private void showHint() {
        this.hintActive = true;
        this.hintText.setVisibility(VISIBLE);
        this.hintHandler.removeCallbacks(this.hideHintRunnable);
        if (mode == 3) {
            this.hintHandler.postDelayed(this.hideHintRunnable, 500);
        } else { //mode 2 的時候會這裡.
            this.hintHandler.postDelayed(this.hideHintRunnable, HINT_HIDE_DELAY_MS);
        }
    }

    /**
     * Acts only while the hint is active, so calling it every frame costs nothing when nothing is
     * shown. It clears the text, hides both views, and drops the queued runnable and any running
     * timer.
     */
    final void hideHint() {
        if (this.hintActive) {
            this.hintText.setText("");
            this.hintText.setVisibility(GONE);
            this.hintImage.setVisibility(GONE);
            this.hintActive = false;
            this.hintHandler.removeCallbacks(this.hideHintRunnable);
            if (this.hintTimer != null) {
                this.hintTimer.cancel();
                this.hintTimer = null;
            }
        }

    }

    /**
     * Marks the target framed and zeroes the last sent move, so the next off-center frame always
     * sends.
     */
    private void finishFrame() {
        dirty = true;
        lastOnTarget = dirty;
        resetPosition();
    }

    private boolean hasEnoughFaces() {
        return faceRects != null && faceRects.size() >= 3;
    }

    /**
     * Shows the hint and marks framed unless three or more faces are present with the hint already
     * showing.
     */
    private void handleThreeFaces() {
        if (!hasEnoughFaces() || !hintActive) {
            showHintIfNeeded();
            finishFrame();
        }
    }

    /**
     * Requests dock status at most once per 60 ms, sharing the cooldown with moves. A move sent at
     * t=1000 blocks a status request at t=1030; one at t=1060 goes through.
     */
    final void throttledStop() {
        if (System.currentTimeMillis() - lastSendTime >= FRAME_SEND_COOLDOWN_MS) {
            lastSendTime = System.currentTimeMillis();
            if (tracker != null) {
                tracker.requestDockStatus();
            }
        }
    }

    /**
     * Picks the smaller focus area while dock tracking and the margin variant, which depends on
     * mirrored, otherwise.
     */
    public final void updateGuideRect() {
        if (this.isTracking()) {
            this.guideRect = FocusRects.defaultFocusAreaSmall(this.getContext(), this.screenConfig);
        } else {
            this.guideRect = FocusRects.focusAreaWithMarginAlt(this.getContext(), this.mirrored, this.screenConfig);
        }

    }

    /**
     * Ignores ids of zero or below and resources that fail to decode, keeping the old indicator.
     * The previous bitmap is recycled only once a new one has decoded.
     */
    public final void setIndicatorResource(int resId) {
        if (resId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), resId);
            if (bitmap != null) {
                if (this.indicatorBitmap != null && !this.indicatorBitmap.isRecycled()) {
                    this.indicatorBitmap.recycle();
                    this.indicatorBitmap = null;
                }

                if (this.indicatorPatch != null) {
                    this.indicatorPatch = null;
                }

                this.indicatorBitmap = bitmap;
                // A patch is built only for bitmaps carrying nine-patch chunk data; for others it
                // stays null.
                if (this.indicatorBitmap.getNinePatchChunk() != null) {
                    this.indicatorPatch = new NinePatch(this.indicatorBitmap, this.indicatorBitmap.getNinePatchChunk(), (String) null);
                }
            }
        }

    }

    public final void onSurfaceChanged(int width, int height) {
        new StringBuilder("FaceSurfaceView surfaceChanged width ").append(width).append(" height ").append(height);
        // Scales from the fixed 640x480 preview grid; a 1440x1080 surface gives 2.25 on both axes.
        scaleMatrix.setScale((float) width / 640.0F, (float) height / 480.0F);
    }

    public final void setHintImage(ImageView hintImage) {
        this.hintImage = hintImage;
    }

    public final void setHintText(TextView hintText) {
        this.hintText = hintText;
    }

    /**
     * Needed before off-target frames reach handleFaceResult, and it decides isTracking and
     * therefore which guide is built.
     */
    public final void setTracker(BleDockManager tracker) {
        this.tracker = tracker;
    }

    public final void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    public final void setFrameListener(StateListener frameListener) {
        this.frameListener = frameListener;
    }

    public final void setListener(FaceCallback listener) {
        this.listener = listener;
    }

    public final void setResultListener(ShutterController resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Dock tracking forces mirrored to true whatever is passed, and the guide is rebuilt with the
     * new value.
     */
    public final void setFrontCamera(boolean mirrored) {
        this.mirrored = mirrored;
        if (this.isTracking()) {
            this.mirrored = true;
        }

        this.applyRotation(this.rotation);
        if (this.mirrored) {
        }

    }

    /**
     * If the surface is not ready, lockCanvas yields null and the frame is dropped. Otherwise the
     * canvas is cleared, faces are handled, and the result is posted.
     */
    public final void processFaces(Rect[] faces, boolean mirroredPreview, boolean enabled) {
        Canvas canvas = this.getHolder().lockCanvas();
        if (canvas != null) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.drawEnabled = enabled;
            if (enabled) {
                // hasFaces is true only for a non-empty array while enabled; a null or empty array
                // takes the no-face path in drawFaces.
                if (faces != null && faces.length != 0) {
                    this.hasFaces = true;
                } else {
                    this.hasFaces = false;
                }

                this.drawFaces(canvas, faces, mirroredPreview);
            } else {
                // drawFaces returns at once when disabled, so this frame only posts the cleared
                // canvas.
                this.hasFaces = false;
                this.drawFaces(canvas, faces, mirroredPreview);
            }

            this.getHolder().unlockCanvasAndPost(canvas);
        }

    }

    /**
     * Only resets the flag; the next processFaces recomputes it from the incoming faces.
     */
    public final void clearFaces() {
        this.hasFaces = false;
        this.invalidate();
    }

    /**
     * Rotates the hint views only when both are set, but always updates the layout rotation and
     * rebuilds the guide.
     */
    public final void setDisplayRotation(int rotation) {
        this.rotation = rotation;
        if (this.hintText != null && this.hintImage != null) {
            this.hintText.setRotation((float) this.rotation);
            this.hintImage.setRotation((float) this.rotation);
        }

        this.applyRotation(this.rotation);
    }

    /**
     * Also resets hasFaces until the next processFaces call.
     */
    public final void setDrawEnabled(boolean enabled) {
        this.drawEnabled = enabled;
        this.hasFaces = false;
        this.invalidate();
    }

    /**
     * After this, a move equal to the last one sent counts as new and is sent again.
     */
    public final void resetPosition() {
        this.lastX = this.lastY = 0;
        this.lastDirection = 0;
    }

    /**
     * Zoom ratios are taken as hundredths, so 150 gives scale 1.5. With mirrored set, the guide is
     * resized about its current center from the size captured in init. A 400x300 guide centered at
     * (720,540) becomes 600x450: left 420, top 315, right 1020, bottom 765. Levels outside the
     * list are ignored.
     */
    public final void setScaleLevel(int level) {
        if (this.cameraView != null) {
            List<Integer> ratios = this.cameraView.getZoomRatios2();
            if (ratios != null && ratios.size() > 0 && level < ratios.size()) {
                this.scale = ratios.get(level).intValue() / 100.0F;
                (new StringBuilder("scale:")).append(this.scale);
                if (this.mirrored) {
                    float halfWidth = this.guideWidth / 2.0F * this.scale;
                    float halfHeight = this.guideHeight / 2.0F * this.scale;
                    float left = this.guideRect.centerX() - halfWidth;
                    float top = this.guideRect.centerY() - halfHeight;
                    halfWidth += this.guideRect.centerX();
                    halfHeight += this.guideRect.centerY();
                    this.guideRect.set(left, top, halfWidth, halfHeight);
                }
            }
        }

    }

    /**
     * Forgetting lastRect makes the next frame take the first sorted face instead of following the
     * previous one.
     */
    public final void reset() {
        this.throttledStop();
        this.hideHint();
        this.lastRect = null;
        if (this.hintImage != null) {
            this.hintImage.setVisibility(GONE);
        }

        this.frameCounter = 0;
    }

    /**
     * Values with handling in drawFaces are 1, 2, 3, 4 and 11; 12 and 13 appear only in its
     * drawing and retry checks.
     */
    public final void setMode(int mode) {
        this.mode = mode;
    }
}
