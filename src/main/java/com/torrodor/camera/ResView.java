/*
 * Lets the user drag a box over the camera preview and follows the boxed object across preview
 * frames with a KCF tracker. It draws the tracked box and sends the dock direction keys that move
 * the view toward a fixed target zone. Frames arrive through onFrame into two NV21 buffers guarded
 * by lock. A thread launched by start converts the newest frame to BGR, initialises or updates the
 * tracker, and posts steer to uiHandler; steer scales the box to view pixels, redraws it and picks
 * a key. onTouchEvent writes a new box into trackBox in frame pixels, start must run before frames
 * are used, and stop ends the thread.
 */
package com.torrodor.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.torrodor.camera.capture.PaintFactory;
import com.torrodor.camera.layout.RectUtils;
import com.torrodor.camera.layout.ScreenMetrics;
import com.torrodor.device2.DeviceInfo;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.ble.BleDockManager;
import com.galnovio.tracker.KCFTracker;
import com.galnovio.graphlibray.jni.NativeBase;
import com.torrodor.camera.capture.DirectionKeys;
import com.torrodor.devicecheck.ProductPrefs;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * View用来显示跟踪框
 */
public class ResView extends View implements FrameListener {
    boolean selectionEnabled; // 选框可用
    private PointF downPoint; // 触摸的手指点
    private RectF selectionRect; // 实时的跟踪框
    private boolean drawingSelection; // 显示跟踪框
    private float selectionScale; // 目标缩放比例
    private int trackedIndex; // 跟踪的索引
    private Paint selectionPaint; // 画笔，用来画选框的
    private DisplayMetrics metrics; // 屏幕数据
    private boolean flipped;
    private int shortSide; // 屏幕短边
    private int longSide; // 屏幕长边

    private RectF rectA;
    private RectF previewRect; // 目标区域
    private RectF rectB;
    private int marginX;
    private int marginY;
    private float zoneWidth;
    private float zoneHeight;

    /**
     * Its gridHeight serves as the horizontal unit and gridWidth as the vertical unit, both in the
     * zone layout below and in the off-target test in steer.
     */
    private ScreenMetrics screenMetrics;
    private int rotationDegrees; // 旋转角度
    private boolean portrait; // 纵向
    /**
     * Tracked box in view pixels, rebuilt by steer on the UI thread and drawn by onDraw.
     */
    private Rect drawRect;
    /**
     * Tracked box in preview-frame pixels; onTouchEvent, updateBox and steer each lock on it while
     * touching it.
     */
    private com.galnovio.tracker.RectF trackBox;
    private float scale;
    /**
     * True between start and stop; trackFrames returns once it reads false.
     */
    private boolean running;
    /**
     * False until the tracker has been initialised on a frame; trackFrames calls init while it is
     * false and update once it is true.
     */
    private boolean tracking;
    private Mat frameMat;
    private int frameIndex;
    private boolean dirty;
    private int lostFrames;
    private KCFTracker tracker;
    private Paint boxPaint;
    private BleDockManager callback;
    private byte flags;
    private int trackState;
    private boolean supported; // 设备是否支持遥控
    private int selectedIndex;
    private boolean ready;
    private Runnable updateTask;
    /**
     * Two NV21 frames, null until start; onFrame fills one slot while trackFrames reads the other.
     */
    private Mat[] frameBuffers;
    /**
     * Guards bufferIndex, waitingFrame, running and the buffer contents, and carries the
     * wait/notify between onFrame, stop and trackFrames.
     */
    private Object lock;
    /**
     * -1 until the first frame; after that it is the slot trackFrames read last, so onFrame writes
     * slot 1 - bufferIndex.
     */
    private int bufferIndex;
    /**
     * One 60 ms throttle shared by requestRefresh and the key sends in steer, so a status request
     * and a move cannot both go out within 60 ms of each other.
     */
    private long lastRefreshTime;
    private Runnable hideTask;
    /**
     * Set by onFrame and cleared by trackFrames; while it stays set, later frames overwrite the
     * same slot, so only the newest frame gets converted.
     */
    private boolean waitingFrame;
    boolean awaitingResult;
    private Handler workHandler;
    protected int orientation;
    private boolean swapped;
    /**
     * A no-argument Handler binds to the looper of the thread running the constructor; the
     * tracking thread posts steer and hideTask through it.
     */
    private Handler uiHandler;
    private boolean paused;

    static {
        // Runs once when the class is first loaded, before any constructor creates the tracker and
        // OpenCV objects.
        new NativeBase();
    }

    public ResView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedIndex = -1;
        trackState = 0;
        running = false;
        tracking = false;
        dirty = false;
        frameIndex = 0;
        lostFrames = 0;
        uiHandler = new Handler();
        paused = false;
        swapped = false;
        orientation = 0;
        workHandler = new Handler();
        awaitingResult = false;
        scale = 1;
        rotationDegrees = 0;
        portrait = true;
        waitingFrame = false;
        supported = false;
        ready = false;
        updateTask = new ResViewLoadTask(this);
        hideTask = new ResViewRefreshTask(this);
        lastRefreshTime = 0;
        bufferIndex = -1;
        lock = new Object();
        drawingSelection = false;
        selectionRect = new RectF();
        downPoint = new PointF();
        selectionPaint = new Paint();
        selectionScale = 1;
        trackedIndex = -1;
        selectionEnabled = false;
        metrics = new DisplayMetrics();
        metrics = this.getResources().getDisplayMetrics();// 通过方法getResources .getDisplayMetrics()方法获取屏幕的相关属性
        // shortSide and longSide are fixed by size alone, so they stay the same whichever way the
        // screen is held.
        if (metrics.heightPixels > metrics.widthPixels) {
            shortSide = metrics.widthPixels;
            longSide = metrics.heightPixels;
        } else {
            shortSide = metrics.heightPixels;
            longSide = metrics.widthPixels;
        }
        flipped = false;
        boxPaint = PaintFactory.create(Color.RED);

        // 目标拍摄的区域
        rectA = new RectF();
        previewRect = new RectF();
        rectB = new RectF();
        frameMat = new Mat();

        // 画笔样式
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setColor(Color.GREEN);
        selectionPaint.setStrokeWidth(5);
        // 跟踪器和跟踪框
        tracker = new KCFTracker();
        trackBox = new com.galnovio.tracker.RectF();
        drawRect = new Rect();

        // 获取屏幕的对应的尺寸, 屏幕的角度在之前已经设置为了默认的
        screenMetrics = new ScreenMetrics(metrics, rotationDegrees);
        // rotationDegrees was set to 0 above, so the zone layout below runs with mode 0.
        screenMetrics.mode = rotationDegrees;
        if (!supported) {
            supported = DeviceMatcher.hasRemoteControl(ProductPrefs.getChoiceProduct(getContext()));
        }
        if (supported) {
            ScreenMetrics screenMetrics2 = screenMetrics;
            int unitWidth = screenMetrics2.gridHeight;
            int unitHeight = screenMetrics2.gridWidth;
            int mode = screenMetrics2.mode;
            RectF zone = new RectF();
            // padding widens the zone on every side by a ratio-dependent number of units: with
            // ratio 0.25, padding is 0.5 and the mode 0 zone spans 3.5 to 5.5 units across and 1
            // to 3 units down.
            float padding = (screenMetrics2.ratio + 0.75f) / 2;
            float left = 0;
            float top = 0;
            float right = 0;
            float bottom = 0;
            if (mode == 0) {
                left = ((float) unitWidth) * (4 - padding);
                top = ((float) unitHeight) * (1.5f - padding);
                right = ((float) unitWidth) * (5 + padding);
                bottom = ((float) unitHeight) * (2.5f + padding);
            } else if (mode == 90) {
                // Only left is assigned, so in this mode the zone stays at (0, 0, 0, 0).
                left = 0;
            } else if (mode == 180) {
                left = ((float) unitWidth) * (4 - padding);
                top = ((float) unitHeight) * (2.5f - padding);
                right = ((float) unitWidth) * (5 + padding);
                bottom = ((float) unitHeight) * (3.5f + padding);
            } else if (mode == 270) {
                left = ((float) unitWidth) * (3 - padding);
                top = ((float) unitHeight) * (2 - padding);
                right = ((float) unitWidth) * (4 + padding);
                bottom = ((float) unitHeight) * (3 + padding);
            }
            RectUtils.setRect(zone, left, top, right, bottom);
            previewRect = zone;
        } else {
            boolean isPortrait = portrait;
            ScreenMetrics metricsInfo = screenMetrics;
            int unitWidth = metricsInfo.gridHeight;
            int unitHeight = metricsInfo.gridWidth;
            int fullHeight = metricsInfo.shortSide;
            int fullWidth = metricsInfo.longSide;
            int mode = metricsInfo.mode;
            // Any mode other than 0 and 270 leaves zone empty at (0, 0, 0, 0).
            RectF zone = new RectF();
            if (isPortrait) {
                // The three sizes share the centre (4.5, 2) units and differ only in width: 1.5,
                // 1.25 or 1 unit; steer compares centres, so the size alone does not change when
                // keys are sent.
                if (mode == 0) {
                    if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
                        RectUtils.setRect(zone, unitWidth * 3.75f, unitHeight * 1.25f, unitWidth * 5.25f, unitHeight * 2.75f);
                    } else if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung")) {
                        RectUtils.setRect(zone, unitWidth * 3.875f, unitHeight * 1.375f, unitWidth * 5.125f, unitHeight * 2.625f);
                    } else {
                        RectUtils.setRect(zone, unitWidth * 4,
                                unitHeight * 1.5f, unitWidth * 5, unitHeight * 2.5f);
                    }
                } else if (mode == 270) {
                    // These zones all start 2 units across, so the wider Lenovo/Asus and samsung
                    // zones move the centre right, to 2.75 and 2.625 units against 2.5; the
                    // vertical centre stays at 2.5.
                    if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
                        RectUtils.setRect(zone, unitWidth * 2,
                                unitHeight * 1.75f, unitWidth * 3.5f, unitHeight * 3.25f);
                    } else if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung")) {
                        RectUtils.setRect(zone, unitWidth * 2,
                                unitHeight * 1.875f, unitWidth * 3.25f, unitHeight * 3.125f);
                    } else {
                        RectUtils.setRect(zone, unitWidth * 2f, unitHeight * 2f, unitWidth * 3f, unitHeight * 3f);
                    }
                }
            } else if (mode == 0) {
                if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
                    RectUtils.setRect(zone, unitWidth * 3.75f, 0, unitWidth * 5.25f, fullHeight);
                } else if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung")) {
                    RectUtils.setRect(zone, unitWidth * 3.875f, 0, unitWidth * 5.125f, fullHeight);
                } else {
                    RectUtils.setRect(zone, unitWidth * 4, 0, unitWidth * 5, fullHeight);
                }
            } else if (mode == 270) {
                if (DeviceInfo.manufacturer.equalsIgnoreCase("Lenovo") || DeviceInfo.manufacturer.equalsIgnoreCase("Asus")) {
                    RectUtils.setRect(zone, 0, unitHeight * 1.75f, fullWidth, unitHeight * 3.25f);
                } else if (DeviceInfo.manufacturer.equalsIgnoreCase("samsung")) {
                    RectUtils.setRect(zone, 0, unitHeight * 1.875f, fullWidth, unitHeight * 3.125f);
                } else {
                    RectUtils.setRect(zone, 0, unitHeight * 2, fullWidth, unitHeight * 3);
                }
            }
            previewRect = zone;
        }

        // 确定绘制的各种坐标
        this.zoneWidth = Math.abs(this.previewRect.left - this.previewRect.right);
        this.zoneHeight = Math.abs(this.previewRect.top - this.previewRect.bottom);
        // Integer arithmetic; for a 1920 x 1080 screen at density 3: 1080 * 1.33 = 1436.4, 1920 -
        // 1436.4 = 483.6 truncated to 483, halved to 241, plus 3 gives 244, and marginY = 1920 -
        // 244 = 1676.
        this.marginX = ((int) (((float) this.longSide) - (((float) this.shortSide) * 1.33f))) / 2 + ((int) (1 * this.metrics.density));
        this.marginY = this.longSide - this.marginX;
    }

    /**
     * 重置计数
     */
    public final void resetState() {
        this.frameIndex = 0;
        this.lostFrames = 0;
        this.flags = 0;
    }

    /**
     * 推流，讲实时数据推进缓冲区，待获取图像
     *
     * @param data 实时视频的图像
     */
    @Override
    public final void onFrame(byte[] data) {
        // Frames that arrive before start are dropped because the buffers do not exist yet.
        if (this.frameBuffers != null) {
            synchronized (this.lock) {
                // The first frame is written to both slots, so neither slot is read before it
                // holds a frame.
                if (this.bufferIndex == -1) {
                    this.bufferIndex = 0;
                    this.frameBuffers[this.bufferIndex].put(0, 0, data);
                }

                // Trace: the first frame sets index 0 and fills slot 1 too; the thread flips to 1
                // and reads slot 1; the next frame goes to slot 0, which the thread reads after
                // flipping back.
                this.frameBuffers[1 - this.bufferIndex].put(0, 0, data);
                this.waitingFrame = true;
                // Wakes trackFrames if it is waiting in lock.wait().
                this.lock.notify();
            }
        }
    }

    /**
     * Starts following: preview frames (NV21, previewWidth x previewHeight) come in through
     * onFrame, a finger draws the box to follow, and each frame's tracked box steers the dock
     * toward the target zone.
     */
    public final void start(BleDockManager dock, int previewWidth, int previewHeight) {
        this.callback = dock;
        // NV21 has previewHeight rows of Y followed by previewHeight/2 rows of interleaved VU, so
        // 640 x 480 gives 720 x 640 single-byte Mats. The view must already be laid out, because
        // selectionScale divides getWidth(); a 1080-pixel view over a 640-pixel preview gives
        // 1.6875.
        this.frameBuffers = new Mat[] {new Mat(previewHeight * 3 / 2, previewWidth, CvType.CV_8UC1),
                new Mat(previewHeight * 3 / 2, previewWidth, CvType.CV_8UC1)};
        // view pixels per frame pixel: trackBox is kept in frame pixels
        this.selectionScale = (float) this.getWidth() / previewWidth;
        this.selectionEnabled = true;
        this.running = true;
        // Tracking runs on its own thread and hands each result back through uiHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                trackFrames();
            }
        }, "ResView").start();
    }

    /**
     * Ends the tracking thread; the box is dropped.
     */
    public final void stop() {
        // Clearing running under lock and notifying wakes a waiting trackFrames, which then sees
        // false and returns.
        synchronized (this.lock) {
            this.running = false;
            this.lock.notify();
        }
        this.uiHandler.post(this.hideTask);
    }

    /**
     * The tracking thread: takes the newest frame, starts the tracker on a new box, follows the
     * box from frame to frame and hands each result to the UI thread; a lost box stops the dock.
     */
    private void trackFrames() {
        while (true) {
            synchronized (this.lock) {
                // Loops to survive spurious wakeups; an interrupt ends the thread.
                while (this.running && !this.waitingFrame) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!this.running) {
                    return;
                }
                this.waitingFrame = false;
                // the slot written last becomes the one read; the next frame goes to the other
                this.bufferIndex = 1 - this.bufferIndex;
                // frameMat is only written here, so the tracker below reads it outside the lock
                // while onFrame fills the other slot.
                Imgproc.cvtColor(this.frameBuffers[this.bufferIndex], this.frameMat, Imgproc.COLOR_YUV2BGR_NV21);
            }
            // With no box or while paused, the frame is converted and then discarded.
            if (this.trackedIndex < 0 || this.paused) {
                continue;
            }
            if (!this.tracking) {
                // A new box is fed to init on the first frame after it is set; that frame posts no
                // result.
                this.tracker.init(this.frameMat, this.trackBox);
                this.tracking = true;
            } else if (this.updateBox()) {
                // frameIndex counts successful updates; each one posts steer to the UI thread.
                this.frameIndex++;
                this.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        steer();
                    }
                });
            } else {
                // lostFrames counts failed updates; each failure posts hideTask.
                this.lostFrames++;
                this.uiHandler.post(this.hideTask);
            }
        }
    }

    /**
     * Holds the trackBox monitor so that steer on the UI thread never reads the box while the
     * tracker is changing it.
     */
    private boolean updateBox() {
        synchronized (this.trackBox) {
            return this.tracker.update(this.frameMat, this.trackBox);
        }
    }

    /**
     * Draws the tracked box and, while it is off the target zone, sends the dock the direction key
     * toward it (a step of 1 across once the gap passes half a unit, 2 down likewise), as the face
     * views do; on target the dock is asked for its status instead.
     */
    private void steer() {
        // The box may have been cleared between the post and this run.
        if (this.trackedIndex < 0) {
            return;
        }
        synchronized (this.trackBox) {
            // Frame pixels become view pixels: x 100, width 50 at scale 1.6875 give left
            // round(168.75) = 169 and right round(253.125) = 253.
            this.drawRect.set(Math.round(this.trackBox.getX() * this.selectionScale),
                    Math.round(this.trackBox.getY() * this.selectionScale),
                    Math.round((this.trackBox.getX() + this.trackBox.getWidth()) * this.selectionScale),
                    Math.round((this.trackBox.getY() + this.trackBox.getHeight()) * this.selectionScale));
        }
        this.invalidate();
        RectF box = new RectF(this.drawRect);
        // dirX is 1 when the centres are more than half a horizontal unit apart: with gridHeight
        // 120, a gap of 60 gives 0 and a gap of 61 gives 1; dirY uses gridWidth and 2 in the same
        // way.
        int dirX = Math.abs(box.centerX() - this.previewRect.centerX()) > this.screenMetrics.gridHeight * 0.5f ? 1 : 0;
        int dirY = Math.abs(box.centerY() - this.previewRect.centerY()) > this.screenMetrics.gridWidth * 0.5f ? 2 : 0;
        // Close enough on both axes: no key is sent, only a throttled dock status request.
        if (dirX == 0 && dirY == 0) {
            this.requestRefresh();
            return;
        }
        // The key depends on where the box lies against the zone, the rotation, and whether
        // flipped is set (passed as 1 or 0).
        byte direction = DirectionKeys.directionKeyPrimary(box, this.previewRect, this.rotationDegrees, this.flipped ? 1 : 0);
        if (System.currentTimeMillis() - this.lastRefreshTime >= 60) {
            this.lastRefreshTime = System.currentTimeMillis();
            // Keys are sent only while a dock client exists and reports connected; otherwise the
            // throttle time is still taken.
            if (this.callback != null && this.callback.getDockClient() != null && this.callback.getDockClient().connected) {
                this.callback.getDockClient().sendWithTwoValues(direction, dirX, dirY);
            }
        }
    }

    /**
     * A new box: the tracker starts over on the next frame.
     */
    void restartTracking() {
        this.tracking = false;
    }

    /**
     * The box is lost or tracking ended: nothing is drawn or followed until a new box is drawn.
     */
    void clearTracking() {
        this.trackedIndex = -1;
        this.tracking = false;
        // onDraw now sees trackedIndex -1 and draws no tracked box.
        this.invalidate();
    }

    /**
     * 刷新
     */
    public final void requestRefresh() {
        // Shares lastRefreshTime with steer, so status requests and key sends together stay at
        // least 60 ms apart.
        if (System.currentTimeMillis() - this.lastRefreshTime >= 60) {
            this.lastRefreshTime = System.currentTimeMillis();
            if (this.callback != null) {
                this.callback.requestDockStatus();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.selectionEnabled) { // 如果可以进行选框的操作，开始选框的操作和绘制
            // While a finger is dragging, the live selection is drawn instead of the last tracked
            // box; both use selectionPaint.
            if (this.drawingSelection) {
                canvas.drawRect(this.selectionRect, this.selectionPaint);
            } else if (this.trackedIndex >= 0) { // 绘制跟踪结果
                canvas.drawRect(this.drawRect, this.selectionPaint);
            }
        }
    }

    /**
     * Turns a drag into a new box to track while selectionEnabled is set; otherwise it returns
     * false so the touch goes to other views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (this.selectionEnabled) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The down point anchors the drag; the box starts at zero size there.
                    this.downPoint.x = x;
                    this.downPoint.y = y;
                    this.selectionRect.left = x;
                    this.selectionRect.top = y;
                    this.selectionRect.right = x;
                    this.selectionRect.bottom = y;
                    this.selectionPaint.setColor(Color.GREEN);
                    this.drawingSelection = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // min and abs keep left/top at the smaller coordinate whichever way the finger
                    // moves.
                    this.selectionRect.left = Math.min(x, this.downPoint.x);
                    this.selectionRect.top = Math.min(y, this.downPoint.y);
                    this.selectionRect.right = this.selectionRect.left + Math.abs(x - this.downPoint.x);
                    this.selectionRect.bottom = this.selectionRect.top + Math.abs(y - this.downPoint.y);
                    break;
                case MotionEvent.ACTION_UP:
                    this.selectionRect.left = Math.min(x, this.downPoint.x);
                    this.selectionRect.top = Math.min(y, this.downPoint.y);
                    this.selectionRect.right = this.selectionRect.left + Math.abs(x - this.downPoint.x);
                    this.selectionRect.bottom = this.selectionRect.top + Math.abs(y - this.downPoint.y);
                    // The box is accepted only if both sides exceed 5 frame pixels: at scale
                    // 1.6875 an 8-pixel-wide drag is 4.74 frame pixels and is rejected.
                    if (this.selectionRect.width() / this.selectionScale > 5f && this.selectionRect.height() / this.selectionScale > 5f) {
                        this.trackedIndex = 0;
                        synchronized (this.trackBox) {
                            // Stored in frame pixels because the tracker works on preview frames.
                            this.trackBox.setX(this.selectionRect.left / this.selectionScale);
                            this.trackBox.setY(this.selectionRect.top / this.selectionScale);
                            this.trackBox.setWidth(this.selectionRect.width() / this.selectionScale);
                            this.trackBox.setHeight(this.selectionRect.height() / this.selectionScale);
                        }
                        // Posting updateTask runs on the UI thread after this event has been
                        // handled.
                        this.uiHandler.post(this.updateTask);
                    }

                    this.drawingSelection = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.drawingSelection = false;
                    break;
                default:
                    break;
            }

            // Every handled event triggers a redraw, so the drag follows the finger.
            this.invalidate();
        } else {
            result = false;
        }

        return result;
    }
}
