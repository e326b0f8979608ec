/*
 * Places a draggable marker inside a DragRelativeLayout and keeps its centre as offsets from the
 * layout centre, in units of size (the shorter side of the layout). Two offset pairs are kept:
 * portrait for rotation 0 or 180 and landscape otherwise, and usePrefs picks the stick or the
 * normal preference keys. show wires the buttons once and registers a layout listener; initSize
 * must run before updatePosition because size and thumbSize start at zero. Drags and nudges update
 * the offsets, updatePosition clamps them and writes margins, and save reads the view back and
 * stores the pair for the current rotation.
 */
package com.torrodor.camerasettings;

import android.content.Context;
import android.view.View;

import com.torrodor.lib.PrefsStore;
import com.torrodor.rotate.ui.RotateLayout;
import com.galnovio.gw.R;
import com.galnovio.wonderfie.view.DragConstraints;
import com.galnovio.wonderfie.view.DragRelativeLayout;
import com.galnovio.wonderfie.view.OnViewReleaseListener;

public final class DragController implements OnViewReleaseListener {
    /**
     * Registered on the drag layout by show and removed by hide.
     */
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeListener(this);
    private Context context;
    private RotateLayout container;
    PanelCallback listener;
    private int rotation;
    /**
     * true selects the stick preference keys in initSize and save, false the normal keys.
     */
    private boolean usePrefs;
    /**
     * Set to true by initSize once the layout has a size.
     */
    boolean visible = false;
    /**
     * Shorter side of the drag layout in pixels; every offset is a multiple of it.
     */
    private int size;
    private int thumbSize;
    /**
     * Offsets are fractions of size measured from the layout centre; for example, 0.1 with size
     * 1080 is 108 px.
     */
    private float portraitX;
    private float portraitY;
    private float landscapeX;
    private float landscapeY;
    private View dragView;
    DragRelativeLayout dragLayout;

    public DragController(RotateLayout container, boolean usePrefs) {
        this.context = container.getContext();
        this.container = container;
        this.usePrefs = usePrefs;
    }

    /**
     * Changes only the pair that belongs to the current rotation, then lays the marker out again,
     * which may clamp the new values.
     */
    final void moveBy(float dx, float dy) {
        if (this.isRotatedUpright()) {
            this.portraitX += dx;
            this.portraitY += dy;
        } else {
            this.landscapeX += dx;
            this.landscapeY += dy;
        }

        this.updatePosition();
    }

    // Single-step nudges of the marker
    static void nudgeLeft(DragController controller) {
        controller.moveBy(-0.05F, 0.0F);
    }

    static void nudgeUp(DragController controller) {
        controller.moveBy(0.0F, -0.05F);
    }

    static void nudgeRight(DragController controller) {
        controller.moveBy(0.05F, 0.0F);
    }

    static void nudgeDown(DragController controller) {
        controller.moveBy(0.0F, 0.05F);
    }

    /**
     * 0 and 180 use the portrait pair; every other value uses the landscape pair.
     */
    private boolean isRotatedUpright() {
        return this.rotation == 0 || this.rotation == 180;
    }

    /**
     * Must run with a laid-out dragLayout, because a zero size makes the offset divisions in
     * updatePosition and syncFromView meaningless. The marker becomes a square of one third of
     * size, for example 360 px for 1080.
     */
    final void initSize() {
        this.visible = true;
        this.size = Math.min(this.dragLayout.getWidth(), this.dragLayout.getHeight());
        this.thumbSize = this.size / 3;
        this.dragView.getLayoutParams().width = this.thumbSize;
        this.dragView.getLayoutParams().height = this.thumbSize;
        if (!this.usePrefs) {
            this.portraitX = PrefsStore.getFaceMidpointHX(this.context);
            this.portraitY = PrefsStore.getFaceMidpointHY(this.context);
            this.landscapeX = PrefsStore.getFaceMidpointVX(this.context);
            this.landscapeY = PrefsStore.getFaceMidpointVY(this.context);
        } else {
            this.portraitX = PrefsStore.getFaceMidpointStickHX(this.context);
            this.portraitY = PrefsStore.getFaceMidpointStickHY(this.context);
            this.landscapeX = PrefsStore.getFaceMidpointStickVX(this.context);
            this.landscapeY = PrefsStore.getFaceMidpointStickVY(this.context);
        }

    }

    /**
     * Converts the offset into top-left margins and clamps the marker inside the layout, writing
     * the clamped offset back. Example: a 1080×1920 layout with size 1080, thumb 360 and offset
     * (0, -0.1) gives left = 540 + 0 - 180 = 360 and top = 960 - 108 - 180 = 672.
     */
    final void updatePosition() {
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) this.dragView.
                getLayoutParams();
        float x;
        float y;
        if (this.isRotatedUpright()) {
            x = this.portraitX;
            y = this.portraitY;
        } else {
            x = this.landscapeX;
            y = this.landscapeY;
        }
        int left = (int) ((this.dragLayout.getWidth() / 2.0F + (float) this.size * x) - (float) this.
                thumbSize / 2.0F);
        int top = (int) ((this.dragLayout.getHeight() / 2.0F + (float) this.size * y) - (float) this.
                thumbSize / 2.0F);
        // Past the left edge, the offset is set to the value that places the marker at left 0,
        // e.g. -(1080-360)/1080/2 ≈ -0.333, which gives 540 - 360 - 180 = 0.
        if (left < 0) {
            x = -(float) (this.dragLayout.getWidth() - this.thumbSize) / (float) this.size / 2.0F;
            left = 0;
        } else if (left + this.thumbSize > this.dragLayout.getWidth()) {
            left = this.dragLayout.getWidth() - this.thumbSize;
            x = (float) (this.dragLayout.getWidth() - this.thumbSize) / (float) this.size / 2.0F;
        }

        // The same clamp is applied vertically against the layout height.
        if (top < 0) {
            y = -(float) (this.dragLayout.getHeight() - this.thumbSize) / (float) this.size / 2.0F;
            top = 0;
        } else if (top + this.thumbSize > this.dragLayout.getHeight()) {
            top = this.dragLayout.getHeight() - this.thumbSize;
            y = (float) (this.dragLayout.getHeight() - this.thumbSize) / (float) this.size / 2.0F;
        }

        if (this.isRotatedUpright()) {
            this.portraitX = x;
            this.portraitY = y;
        } else {
            this.landscapeX = x;
            this.landscapeY = y;
        }

        layoutParams.setMargins(left, top, 0, 0);
        this.dragView.setLayoutParams(layoutParams);
    }

    /**
     * The inverse of updatePosition: (left + right - width)/size/2 is the view centre minus the
     * layout centre, in units of size. For example, left 360, right 720 and width 1080 give 0.
     */
    private void syncFromView() {
        float x = (float) (this.dragView.getLeft() + this.dragView.getRight() - this.dragLayout.
                getWidth()) / (float) this.size / 2.0F;
        float y = (float) (this.dragView.getTop() + this.dragView.getBottom() - this.dragLayout.
                getHeight()) / (float) this.size / 2.0F;
        if (this.isRotatedUpright()) {
            this.portraitX = x;
            this.portraitY = y;
        } else {
            this.landscapeX = x;
            this.landscapeY = y;
        }

    }

    /**
     * Views are looked up and listeners attached only on the first call, while dragView is still
     * null. Positioning happens at once if the layout already has a size; otherwise it waits for
     * the layout-change listener.
     */
    public final void show() {
        if (this.dragView == null) {
            this.dragLayout = (DragRelativeLayout) this.container.findViewById(R.id.drag_layout);
            this.dragView = this.
                    dragLayout.findViewById(R.id.drag_view);
            this.dragView.setTag(new DragConstraints());
            this.dragLayout.setDragListener(this);
            this.container.findViewById(R.id.close_button).setOnClickListener(
                    new CloseClickListener(this));
            this.container.findViewById(R.id.show_button).setOnClickListener(
                    new ShowClickListener(this));
            this.container.findViewById(R.id.toggle_button).
                    setOnClickListener(new ToggleClickListener(this));
            View modeView = this.container.findViewById(R.id.mode_button);
            View flashView = this.container.findViewById(R.id.flash_button);
            View switchView = this.container.findViewById(R.id.switch_button);
            View captureView = this.container.findViewById(R.id.capture_button);
            modeView.setOnClickListener(new ModeClickListener(this));
            flashView.setOnClickListener(new FlashClickListener(this));
            switchView.setOnClickListener(new SwitchClickListener(this));
            captureView.setOnClickListener(new CaptureClickListener(this));
        }

        this.container.setVisibility(View.VISIBLE);
        if (this.dragLayout.getWidth() > 0 && this.dragLayout.getHeight() > 0) {
            this.initSize();
            this.updatePosition();
        }

        this.dragLayout.addOnLayoutChangeListener(this.layoutListener);
    }

    /**
     * The rotation value also chooses which offset pair moveBy, updatePosition and save use.
     */
    public final void setRotation(int rotation) {
        this.rotation = rotation;
        this.container.setOrientation(rotation);
    }

    public final void setListener(PanelCallback listener) {
        this.listener = listener;
    }

    /**
     * dragLayout is null if show was never called, so the listener removal is guarded.
     */
    public final void hide() {
        this.container.setVisibility(View.GONE);
        if (this.dragLayout != null) {
            this.dragLayout.removeOnLayoutChangeListener(this.layoutListener);
        }

    }

    /**
     * Reads the marker's current place first, so a drag that has not been released is still saved.
     * Only the pair for the current rotation is written.
     */
    public final void save() {
        this.syncFromView();
        if (this.isRotatedUpright()) {
            if (!this.usePrefs) {
                PrefsStore.setFaceMidpointHX(this.context, this.portraitX);
                PrefsStore.setFaceMidpointHY(this.context, this.portraitY);
            } else {
                PrefsStore.setFaceMidpointStickHX(this.context, this.portraitX);
                PrefsStore.setFaceMidpointStickHY(this.context, this.portraitY);
            }
        } else if (!this.usePrefs) {
            PrefsStore.setFaceMidpointVX(this.context, this.landscapeX);
            PrefsStore.setFaceMidpointVY(this.context, this.landscapeY);
        } else {
            PrefsStore.setFaceMidpointStickVX(this.context, this.landscapeX);
            PrefsStore.setFaceMidpointStickVY(this.context, this.landscapeY);
        }

    }

    /**
     * Defaults are (0, -0.1) for portrait and (0, -0.2) for landscape. Nothing is stored until
     * save is called.
     */
    public final void reset() {
        if (this.isRotatedUpright()) {
            if (!this.usePrefs) {
                this.portraitX = 0.0F;
                this.portraitY = -0.1F;
            } else {
                this.portraitX = 0.0F;
                this.portraitY = -0.1F;
            }
        } else {
            this.landscapeX = 0.0F;
            this.landscapeY = -0.2F;
        }

        this.updatePosition();
    }

    @Override
    public final void onViewReleased(View view) {
        // Releases of any view other than the marker are ignored.
        if (this.dragView == view) {
            this.syncFromView();
        }

    }
}
