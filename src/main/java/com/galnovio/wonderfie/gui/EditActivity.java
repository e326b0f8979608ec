/*
 * Drives the photo edit screen: it loads a picture in the background, shows it in a zoomable view
 * and lets the user apply presets, filters, colour adjustments and beauty tools. A tool bar opens
 * a shared options panel, which is rebuilt from code for each tool. Slider releases and preset
 * taps store values in fields and start worker tasks that re-render the picture. Some tools hand
 * the current picture to another screen through BitmapHolder and take the result back in
 * onActivityResult. The picture is kept in layers (original, source, filtered, beautified), and
 * the preview shows the top one that is not null. A scan overlay blocks input until loading
 * finishes.
 */
package com.galnovio.wonderfie.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.effect.Effect;
import com.galnovio.graphlibray.effect.EffectProcessor;
import com.galnovio.graphlibray.effect.EffectRegistry;
import com.galnovio.graphlibray.jni.BeautyJni;
import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.graphlibray.view.CircleProgressBar;
import com.galnovio.graphlibray.view.MyImageView;
import com.galnovio.graphlibray.view.ZoomImageView;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.gui.beauty.BeautyCommonActivity;
import com.galnovio.wonderfie.gui.beauty.HeightenActivity;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.view.ScanView;
import com.galnovio.wonderfiegraph.AnimIds;
import com.galnovio.wonderfiegraph.ColorIds;
import com.galnovio.wonderfiegraph.LayoutIds;
import com.galnovio.wonderfiegraph.MenuIds;
import com.galnovio.wonderfiegraph.R;
import com.galnovio.wonderfiegraph.ViewIds;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.List;

/**
 * Registered as the click, touch and seek bar listener for most views it builds. Option views are
 * told apart by view id and by string tags such as "Lum" or "Whiten".
 */
public class EditActivity extends BaseActivity implements OnClickListener,
        OnTouchListener, OnSeekBarChangeListener {

    /**
     * Shows the top non-null layer (see updatePreview) and, while the compare button is held, a
     * second compare image.
     */
    private ZoomImageView zoomImageView;
    TextView compareButton;

    /**
     * Panel that holds toolOptionsContainer, the close button and the reset button; it is visible
     * only while a tool is open.
     */
    private RelativeLayout toolPanel;
    private TextView resetButton;
    private ImageView closeButton;
    /**
     * Rebuilt on every tool switch with removeAllViews, so child indices always refer to the tool
     * open now: the auto-level buttons, the adjust rows or the beauty row.
     */
    private LinearLayout toolOptionsContainer;

    /**
     * The ten tool views share one layout: child 0 is the label and child 1 an icon whose tag is a
     * drawable name, which setToolHighlight depends on.
     */
    RelativeLayout autoLevelTool;
    private RelativeLayout filterTool;
    private RelativeLayout adjustTool;
    private RelativeLayout whitenTool;
    private RelativeLayout blurTool;
    private RelativeLayout acneTool;
    private RelativeLayout breastTool;
    private RelativeLayout slimmingTool;
    private RelativeLayout heightenTool;
    private RelativeLayout enlargerTool;

    /**
     * The bar of tool buttons. It stays hidden until the picture is loaded and initToolViews has
     * run; defaultTool is the tool opened then.
     */
    View toolbarView;
    View defaultTool;

    /**
     * Round dials on the tool bar that mirror the five beauty values, 0 to 100, even while the
     * panel is closed.
     */
    private CircleProgressBar whitenProgress;
    private CircleProgressBar blurProgress;
    private CircleProgressBar slimmingProgress;
    private CircleProgressBar enlargerProgress;
    private CircleProgressBar acneProgress;

    /**
     * Read by decodeSampledBitmap for full-picture decodes; it is not assigned in this class.
     */
    String imagePath;
    Bundle intentExtras;

    SharedPreferences editPrefs;

    /**
     * The picture layers from bottom to top. sourceBitmap replaces the base after a sub-screen
     * returns, filteredBitmap holds a filter or colour pass and beautifiedBitmap the last render.
     * Any of them may be null, and the getters fall through to the next lower one.
     */
    Bitmap originalBitmap;
    Bitmap sourceBitmap;
    Bitmap filteredBitmap;
    Bitmap beautifiedBitmap;

    private ImageDisplayer imageLoader;

    /**
     * Native renderer. onActivityResult uses it to re-apply the colour values and the selected
     * effect, and its deal type is set to 1 before the enlarger screen and back to 0 on return.
     */
    BeautyJni beautyJni;
    /**
     * Renders the filter thumbnails in showEffectList from one square source bitmap.
     */
    private EffectProcessor effectRenderer;
    /**
     * The item in the filter list whose arrow is shown, and the Effect in its tag. selectedEffect
     * stays null until the filter list is first built.
     */
    LinearLayout selectedEffectView;
    Effect selectedEffect;
    /**
     * The tool whose options are open, or null when the panel is closed; it is compared by
     * reference with the tool fields.
     */
    private View currentTool;
    /**
     * One request code for all sub-screens, so onActivityResult handles the result of any of them
     * the same way.
     */
    private int requestCode = 14117;

    /**
     * When false, slimming, enlarger and acne are hidden, and presets set them to 0.
     */
    boolean faceDetected = false;

    /**
     * Back is ignored until finishScan sets this; scanView is null after that.
     */
    boolean scanFinished = false;
    ScanView scanView;

    // Auto level presets: whiten, blur, slimming, enlarger, acne
    private int[] presetOff = new int[] {
            0, 0, 0, 0, 0
    };
    /**
     * Preset levels 1 to 4 use the same column order as presetOff. Whiten and blur are range 0 to
     * 100 like the seek bars in populateBeautyRow.
     */
    private int[] presetLight = new int[] {
            5, 20, 10, 10, 20
    };
    private int[] presetMedium = new int[] {
            10, 40, 27, 27, 40
    };
    private int[] presetStrong = new int[] {
            20, 55, 44, 44, 60
    };
    private int[] presetMax = new int[] {
            30, 70, 60, 60, 80
    };

    /**
     * Index 0 to 4 of the highlighted auto-level button, or -1 when the current beauty values
     * match no preset. It also serves as a child index in toolOptionsContainer.
     */
    private int autoLevelIndex = -1;
    /**
     * The four colour values use a 0 to 255 seek bar, and 127 is the neutral middle.
     * hasAdjustments counts any other value as a change, and reset puts 127 back.
     */
    int brightnessValue = 127;
    int contrastValue = 127;
    int saturationValue = 127;
    int hueValue = 127;
    /**
     * Beauty values, each 0 to 100. They are set by their seek bars and presets, and zeroed when a
     * sub-screen returns.
     */
    int whitenValue = 0;
    int blurValue = 0;
    int acneValue = 0;
    int slimmingValue = 0;
    int enlargerValue = 0;
    /**
     * Full-size decode made only for the compare press when originalBitmap is gone; it is recycled
     * on release.
     */
    private Bitmap previewSourceBitmap;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_filter);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // Decodes to ARGB_8888 so the bitmaps can be used by the renderers and copied without a
        // format change.
        imageLoader = new ImageDisplayer(Bitmap.Config.ARGB_8888);
        zoomImageView = (ZoomImageView) findViewById(ViewIds.zoomImage);
        compareButton = (TextView) findViewById(ViewIds.compareButton);
        compareButton.setOnTouchListener(this);
        compareButton.setVisibility(View.GONE);

        toolPanel = (RelativeLayout) findViewById(ViewIds.toolPanel);
        resetButton = (TextView) findViewById(ViewIds.resetButton);
        resetButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(this);
        toolOptionsContainer = (LinearLayout) findViewById(ViewIds.toolOptions);
        // The three colours are read once and applied to each of the five dials below.
        int DialColor = getResources().getColor(ColorIds.progressStroke);
        int HandsColor = getResources().getColor(ColorIds.progressBackground);
        int ValueColor = getResources().getColor(ColorIds.progressForeground);
        // Each tool gets a click listener for its action and a touch listener for the pressed
        // highlight (see onTouch).
        autoLevelTool = (RelativeLayout) findViewById(ViewIds.autoLevelTool);
        autoLevelTool.setOnClickListener(this);
        autoLevelTool.setOnTouchListener(this);
        filterTool = (RelativeLayout) findViewById(ViewIds.filterTool);
        filterTool.setOnClickListener(this);
        filterTool.setOnTouchListener(this);
        adjustTool = (RelativeLayout) findViewById(ViewIds.adjustTool);
        adjustTool.setOnClickListener(this);
        adjustTool.setOnTouchListener(this);
        whitenTool = (RelativeLayout) findViewById(ViewIds.whitenTool);
        whitenTool.setOnClickListener(this);
        whitenTool.setOnTouchListener(this);
        whitenProgress = (CircleProgressBar) findViewById(ViewIds.whitenProgress);
        // Each dial gets its maximum reset and its colours set before any progress is shown.
        whitenProgress.resetMaxValue();
        whitenProgress.setStrokeColor(DialColor);
        whitenProgress.setBackgroundColor(HandsColor);
        whitenProgress.setForegroundColor(ValueColor);
        blurTool = (RelativeLayout) findViewById(ViewIds.blurTool);
        blurTool.setOnClickListener(this);
        blurTool.setOnTouchListener(this);
        blurProgress = (CircleProgressBar) findViewById(ViewIds.blurProgress);
        blurProgress.resetMaxValue();
        blurProgress.setStrokeColor(DialColor);
        blurProgress.setBackgroundColor(HandsColor);
        blurProgress.setForegroundColor(ValueColor);
        acneTool = (RelativeLayout) findViewById(ViewIds.acneTool);
        acneTool.setOnClickListener(this);
        acneTool.setOnTouchListener(this);
        acneProgress = (CircleProgressBar) findViewById(ViewIds.acneProgress);
        acneProgress.resetMaxValue();
        acneProgress.setStrokeColor(DialColor);
        acneProgress.setBackgroundColor(HandsColor);
        acneProgress.setForegroundColor(ValueColor);
        breastTool = (RelativeLayout) findViewById(ViewIds.breastTool);
        breastTool.setOnClickListener(this);
        breastTool.setOnTouchListener(this);
        slimmingTool = (RelativeLayout) findViewById(ViewIds.slimmingTool);
        slimmingTool.setOnClickListener(this);
        slimmingTool.setOnTouchListener(this);
        slimmingProgress = (CircleProgressBar) findViewById(ViewIds.slimmingProgress);
        slimmingProgress.resetMaxValue();
        slimmingProgress.setStrokeColor(DialColor);
        slimmingProgress.setBackgroundColor(HandsColor);
        slimmingProgress.setForegroundColor(ValueColor);
        heightenTool = (RelativeLayout) findViewById(ViewIds.heightenTool);
        heightenTool.setOnClickListener(this);
        heightenTool.setOnTouchListener(this);
        enlargerTool = (RelativeLayout) findViewById(ViewIds.enlargerTool);
        enlargerTool.setOnClickListener(this);
        enlargerTool.setOnTouchListener(this);
        enlargerProgress = (CircleProgressBar) findViewById(ViewIds.enlargerProgress);
        enlargerProgress.resetMaxValue();
        enlargerProgress.setStrokeColor(DialColor);
        enlargerProgress.setBackgroundColor(HandsColor);
        enlargerProgress.setForegroundColor(ValueColor);
        // One listener serves both the overlay and the bar added over the title area. Setting a
        // click listener makes each view clickable, so taps land on them and not on the controls
        // below while the scan runs.
        OnClickListener scanBarClickListener = new EditNoOpClickListener(this);
        FrameLayout rootContent = (FrameLayout) findViewById(android.R.id.content);
        // The scan overlay covers the whole content area at full size. finishScan later finds it
        // through the scanView field.
        scanView = new ScanView(this);
        scanView.setScanHeight(DensityUtil.dpToPx(this, 60.0F));
        scanView.setOnClickListener(scanBarClickListener);
        rootContent.addView(scanView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Child 1 of the content frame's parent is used as the area over the title bar. A 45 dp
        // translucent bar is added as its last child, and finishScan removes the last child again.
        ViewGroup actionBarOverlay = (ViewGroup) rootContent.getParent();
        actionBarOverlay = (ViewGroup) actionBarOverlay.getChildAt(1);
        View scanBar = new View(this);
        scanBar.setBackgroundColor(Color.parseColor("#88000000"));
        scanBar.setOnClickListener(scanBarClickListener);
        actionBarOverlay.addView(scanBar, LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(this, 45.0F));
        beautyJni = new BeautyJni();

        effectRenderer = new EffectProcessor();

        intentExtras = getIntent().getExtras();
        editPrefs = getSharedPreferences("Edit", Context.MODE_PRIVATE);

        // The load task is started only after every field above is assigned, so it runs against a
        // fully set up screen.
        new Thread(new EditImageLoadTask(this)).start();
    }

    @Override
    protected final int getLayoutId() {
        return LayoutIds.editActivity;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_graph_filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes only reach the base class. For ours the deal type always
        // goes back to 0, and the holder is cleared whether or not the result is OK.
        if (requestCode == this.requestCode) {
            beautyJni.setDealType(0);
            if (resultCode == Activity.RESULT_OK) {
                // Each layer is recycled unless it is the holder's bitmap. That one is about to
                // become the new source, and recycling it would leave the view with a dead bitmap.
                if (originalBitmap != null) {
                    if (originalBitmap != BitmapHolder.getInstance().getBitmap()) {
                        originalBitmap.recycle();
                    }
                    originalBitmap = null;
                }
                if (sourceBitmap != null) {
                    if (sourceBitmap != BitmapHolder.getInstance().getBitmap()) {
                        sourceBitmap.recycle();
                    }
                    sourceBitmap = null;
                }
                if (filteredBitmap != null) {
                    if (filteredBitmap != BitmapHolder.getInstance().getBitmap()) {
                        filteredBitmap.recycle();
                    }
                    filteredBitmap = null;
                }
                if (beautifiedBitmap != null) {
                    if (beautifiedBitmap != BitmapHolder.getInstance().getBitmap()) {
                        beautifiedBitmap.recycle();
                    }
                    beautifiedBitmap = null;
                }
                // The returned picture becomes the new base. If any colour value or a non-Original
                // effect is active, they are re-applied at once. getPreviewBitmap now returns this
                // source, because filteredBitmap was cleared above.
                sourceBitmap = BitmapHolder.getInstance().getBitmap();
                if(hasAdjustments()) {
                    beautifiedBitmap = beautyJni
                            .process(getPreviewBitmap(),
                                    brightnessValue,
                                    contrastValue,
                                    saturationValue,
                                    hueValue,
                                    selectedEffect);
                }
                // The five beauty values and their dials are zeroed, so later beauty passes start
                // from the returned picture with no levels set.
                whitenValue = 0;
                blurValue = 0;
                slimmingValue = 0;
                enlargerValue = 0;
                acneValue = 0;
                whitenProgress.setProgress(whitenValue);
                blurProgress.setProgress(blurValue);
                slimmingProgress.setProgress(slimmingValue);
                enlargerProgress.setProgress(enlargerValue);
                acneProgress.setProgress(acneValue);
                // If a beauty tool's row is open, its slider is reset too. Child 1 is the seek bar
                // in populateBeautyRow, or a text tip when no face was found, so the type is
                // checked first.
                if ((currentTool == whitenTool || currentTool == blurTool
                        || currentTool == slimmingTool || currentTool == enlargerTool
                        || currentTool == acneTool)
                        && toolPanel.getVisibility() == View.VISIBLE) {
                    View seekBar = toolOptionsContainer.getChildAt(1);
                    if (seekBar instanceof SeekBar) {
                        ((SeekBar) seekBar).setProgress(0);
                    }
                }
                updatePreview();
            }
            BitmapHolder.getInstance().setBitmap(null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the scan overlay is up, which keeps loading from being left
        // halfway.
        if (scanFinished) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The view stays unclickable while the click is handled and becomes clickable again at the
        // end, so repeat taps do not land on a view that is in the middle of being handled.
        v.setClickable(false);

        int id = v.getId();
        if (id == ViewIds.autoLevelTool
                || id == ViewIds.filterTool
                || id == ViewIds.adjustTool
                || id == ViewIds.whitenTool
                || id == ViewIds.blurTool
                || id == ViewIds.slimmingTool
                || id == ViewIds.enlargerTool
                || id == ViewIds.acneTool) {
            // The eight tools that open panels go to onToolSelected. Breast and heighten instead
            // close the panel and open another screen.
            onToolSelected(v);
        } else if (id == ViewIds.closeButton) {
            hideToolOptions(true);
        } else if (id == ViewIds.breastTool) {
            trackEvent(R.string.ga_graph_edit_breast);
            hideToolOptions(true);
            // The sub-screen reads the current picture from the holder. Its result comes back to
            // onActivityResult through requestCode.
            BitmapHolder.getInstance().setBitmap(getPreviewBitmap());
            ActivityState activityState = new ActivityState();
            Bundle extras = new Bundle();
            extras.putInt("type", 2015010900);
            activityState.setExtras(extras);
            activityState.setRequestCode(requestCode);
            openActivity(activityState, BeautyCommonActivity.class);
        } else if (id == ViewIds.heightenTool) {
            trackEvent(R.string.ga_graph_edit_heighten);
            hideToolOptions(true);
            BitmapHolder.getInstance().setBitmap(getPreviewBitmap());
            openActivityForResult(HeightenActivity.class, requestCode);
        } else if (id == ViewIds.handButton) {
            String buttonName = v.getTag().toString();
            if (buttonName.equals("Slimming")) {
                trackEvent(R.string.ga_graph_edit_slimming);
                BitmapHolder.getInstance().setBitmap(getPreviewBitmap());
                ActivityState activityState = new ActivityState();
                Bundle extras = new Bundle();
                extras.putInt("type", 2014120801);
                activityState.setExtras(extras);
                activityState.setRequestCode(requestCode);
                openActivity(activityState, BeautyCommonActivity.class);
            } else if (buttonName.equals("Enlarger")) {
                trackEvent(R.string.ga_graph_edit_enlarger);
                BitmapHolder.getInstance().setBitmap(getPreviewBitmap());
                beautyJni.setDealType(1);
                ActivityState activityState = new ActivityState();
                Bundle extras = new Bundle();
                extras.putInt("type", 2014120800);
                activityState.setExtras(extras);
                activityState.setRequestCode(requestCode);
                openActivity(activityState, BeautyCommonActivity.class);
            } else if (buttonName.equals("Acne")) {
                trackEvent(R.string.ga_graph_edit_acne);
                BitmapHolder.getInstance().setBitmap(getPreviewBitmap());
                ActivityState activityState = new ActivityState();
                Bundle extras = new Bundle();
                extras.putInt("type", 2014120802);
                activityState.setExtras(extras);
                activityState.setRequestCode(requestCode);
                openActivity(activityState, BeautyCommonActivity.class);
            }
        } else if (id == ViewIds.resetButton) {
            // The panel-wide reset acts only on the adjust tool. It puts all four colour values
            // back to 127 and moves the four rows' seek bars, in the order the rows were added.
            if (currentTool == adjustTool) {
                brightnessValue = hueValue = contrastValue = saturationValue = 127;
                setSeekBarProgress(0, brightnessValue);
                setSeekBarProgress(1, contrastValue);
                setSeekBarProgress(2, saturationValue);
                setSeekBarProgress(3, hueValue);
                applyFilterAsync();
            }
        } else if (id == ViewIds.resetValueButton) {
            String buttonName = v.getTag().toString();
            if (buttonName.equals("Lum")) {
                brightnessValue = 127;
                setSeekBarProgress(0, brightnessValue);
            } else if (buttonName.equals("Con")) {
                contrastValue = 127;
                setSeekBarProgress(1, contrastValue);
            } else if (buttonName.equals("Sat")) {
                saturationValue = 127;
                setSeekBarProgress(2, saturationValue);
            } else if (buttonName.equals("Hue")) {
                hueValue = 127;
                setSeekBarProgress(3, hueValue);
            }
            applyFilterAsync();
        } else if (id == ViewIds.autoLevelButton) {
            // Each auto-level button's tag is its index, 0 to 4, which is also its child index.
            // Tapping the level already active does nothing.
            int level = -1;
            try {
                level = Integer.valueOf(v.getTag().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (level != autoLevelIndex) {
                selectAutoLevel(level);
                applyBeautyAsync();
            }
        }

        v.setClickable(true);
    }

    private void onToolSelected(View v) {
        // Tapping the open tool closes the panel. Another tool swaps the panel's content without
        // the slide animation, and the first open slides the panel in.
        if (currentTool != null) {
            if (currentTool == v) {
                hideToolOptions(true);
                return;
            } else {
                hideToolOptions(false);
            }
        } else {
            toolPanel.setVisibility(View.VISIBLE);
            Animation inAnimation = AnimationUtils.loadAnimation(this, AnimIds.panelIn);
            toolPanel.startAnimation(inAnimation);
        }

        setToolHighlight(v, true);

        currentTool = v;
        if (currentTool == autoLevelTool) {
            toolOptionsContainer.removeAllViews();
            toolOptionsContainer.setOrientation(LinearLayout.HORIZONTAL);
            int topBottomPadding = DensityUtil.dpToPx(this, 10.0F);
            int leftRightPadding = DensityUtil.dpToPx(this, 20.0F);
            int buttonHeight = DensityUtil.dpToPx(this, 40.0F);
            int buttonTopBottomPadding = DensityUtil.dpToPx(this, 10.0F);
            toolOptionsContainer.setPadding(leftRightPadding, topBottomPadding, leftRightPadding,
                    topBottomPadding);
            toolOptionsContainer.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(0,
                    buttonHeight);
            buttonParams.weight = 1;

            int colorBarTextNormal = getResources().getColor(
                    ColorIds.autoLevelTextNormal);
            int colorBarTextActive = getResources().getColor(
                    ColorIds.autoLevelTextActive);

            // Finds which preset the current beauty values match, or -1. For example, 10, 40, 27,
            // 27, 40 gives 2. Without a face, Light leaves 5, 20, 0, 0, 0, which matches no row,
            // so no button is highlighted.
            autoLevelIndex =
                    whitenValue == presetOff[0]
                            && blurValue == presetOff[1]
                            && slimmingValue == presetOff[2]
                            && enlargerValue == presetOff[3]
                            && acneValue == presetOff[4] ? 0
                            : whitenValue == presetLight[0]
                                    && blurValue == presetLight[1]
                                    && slimmingValue == presetLight[2]
                                    && enlargerValue == presetLight[3]
                                    && acneValue == presetLight[4] ? 1
                                    : whitenValue == presetMedium[0]
                                            && blurValue == presetMedium[1]
                                            && slimmingValue == presetMedium[2]
                                            && enlargerValue == presetMedium[3]
                                            && acneValue == presetMedium[4] ? 2
                                            : whitenValue == presetStrong[0]
                                                    && blurValue == presetStrong[1]
                                                    && slimmingValue == presetStrong[2]
                                                    && enlargerValue == presetStrong[3]
                                                    && acneValue == presetStrong[4] ? 3
                                                    : whitenValue == presetMax[0]
                                                            && blurValue == presetMax[1]
                                                            && slimmingValue == presetMax[2]
                                                            && enlargerValue == presetMax[3]
                                                            && acneValue == presetMax[4] ? 4
                                                            : -1;

            // Five buttons are added in order 0 to 4, and each child index equals its tag.
            // selectAutoLevel and showAutoLevel rely on this to find the buttons by index.
            TextView button1 = new TextView(this);
            button1.setTextSize(16.0f);
            button1.setText(R.string.wf_graph_edit_auto_level0);
            button1.setId(ViewIds.autoLevelButton);
            button1.setTag(0);
            // The first and last buttons use end-cap backgrounds and the middle three a shared
            // middle one, so together they look like one bar split into five.
            button1.setBackgroundResource(R.drawable.graph_auto_left);
            button1.setPadding(0, buttonTopBottomPadding, 0, buttonTopBottomPadding);
            button1.setGravity(Gravity.CENTER);
            button1.setOnClickListener(this);
            if (autoLevelIndex != 0) {
                button1.setSelected(false);
                button1.setTextColor(colorBarTextNormal);
            } else {
                button1.setSelected(true);
                button1.setTextColor(colorBarTextActive);
            }
            toolOptionsContainer.addView(button1, buttonParams);

            TextView button2 = new TextView(this);
            button2.setTextSize(16.0f);
            button2.setText("1");
            button2.setId(ViewIds.autoLevelButton);
            button2.setTag(1);
            button2.setBackgroundResource(R.drawable.graph_auto_mid);
            button2.setPadding(0, buttonTopBottomPadding, 0, buttonTopBottomPadding);
            button2.setGravity(Gravity.CENTER);
            button2.setOnClickListener(this);
            if (autoLevelIndex != 1) {
                button2.setSelected(false);
                button2.setTextColor(colorBarTextNormal);
            } else {
                button2.setSelected(true);
                button2.setTextColor(colorBarTextActive);
            }
            toolOptionsContainer.addView(button2, buttonParams);

            TextView button3 = new TextView(this);
            button3.setTextSize(16.0f);
            button3.setText("2");
            button3.setId(ViewIds.autoLevelButton);
            button3.setTag(2);
            button3.setBackgroundResource(R.drawable.graph_auto_mid);
            button3.setPadding(0, buttonTopBottomPadding, 0, buttonTopBottomPadding);
            button3.setGravity(Gravity.CENTER);
            button3.setOnClickListener(this);
            if (autoLevelIndex != 2) {
                button3.setSelected(false);
                button3.setTextColor(colorBarTextNormal);
            } else {
                button3.setSelected(true);
                button3.setTextColor(colorBarTextActive);
            }
            toolOptionsContainer.addView(button3, buttonParams);

            TextView button4 = new TextView(this);
            button4.setTextSize(16.0f);
            button4.setText("3");
            button4.setId(ViewIds.autoLevelButton);
            button4.setTag(3);
            button4.setBackgroundResource(R.drawable.graph_auto_mid);
            button4.setPadding(0, buttonTopBottomPadding, 0, buttonTopBottomPadding);
            button4.setGravity(Gravity.CENTER);
            button4.setOnClickListener(this);
            if (autoLevelIndex != 3) {
                button4.setSelected(false);
                button4.setTextColor(colorBarTextNormal);
            } else {
                button4.setSelected(true);
                button4.setTextColor(colorBarTextActive);
            }
            toolOptionsContainer.addView(button4, buttonParams);

            TextView button5 = new TextView(this);
            button5.setTextSize(16.0f);
            button5.setText("4");
            button5.setId(ViewIds.autoLevelButton);
            button5.setTag(4);
            button5.setBackgroundResource(R.drawable.graph_auto_right);
            button5.setPadding(0, buttonTopBottomPadding, 0, buttonTopBottomPadding);
            button5.setGravity(Gravity.CENTER);
            button5.setOnClickListener(this);
            if (autoLevelIndex != 4) {
                button5.setSelected(false);
                button5.setTextColor(colorBarTextNormal);
            } else {
                button5.setSelected(true);
                button5.setTextColor(colorBarTextActive);
            }
            toolOptionsContainer.addView(button5, buttonParams);
        } else if (currentTool == filterTool) {
            showEffectList();
        } else if (currentTool == adjustTool) {
            toolOptionsContainer.removeAllViews();
            toolOptionsContainer.setOrientation(LinearLayout.VERTICAL);
            resetButton.setVisibility(View.VISIBLE);
            int padding = DensityUtil.dpToPx(this, 10.0F);
            toolOptionsContainer.setPadding(padding, padding, padding, 0);

            // The rows must stay in this order: setSeekBarProgress and the reset handlers address
            // them by index 0 to 3.
            addLabeledSeekBar(R.string.wf_graph_edit_brightness, "Lum",
                    brightnessValue);
            addLabeledSeekBar(R.string.wf_graph_edit_contrast, "Con",
                    contrastValue);
            addLabeledSeekBar(R.string.wf_graph_edit_saturation, "Sat",
                    saturationValue);
            addLabeledSeekBar(R.string.wf_graph_edit_color, "Hue", hueValue);

        } else if (currentTool == whitenTool) {
            // Whiten and blur have no hand button. The three face tools add one that opens their
            // detailed screen.
            populateBeautyRow(whitenValue, "Whiten", false);
        } else if (currentTool == blurTool) {
            populateBeautyRow(blurValue, "Blur", false);
        } else if (currentTool == slimmingTool) {
            populateBeautyRow(slimmingValue, "Slimming", true);
        } else if (currentTool == enlargerTool) {
            populateBeautyRow(enlargerValue, "Enlarger", true);
        } else if (currentTool == acneTool) {
            populateBeautyRow(acneValue, "Acne", true);
        }
    }

    /**
     * Static access for helper classes outside this class; the same holds for the other static
     * wrappers below.
     */
    static void selectTool(EditActivity activity, View view) {
        activity.onToolSelected(view);
    }

    private void showEffectList() {
        toolOptionsContainer.removeAllViews();
        toolOptionsContainer.setOrientation(LinearLayout.HORIZONTAL);
        int padding = DensityUtil.dpToPx(this, 5.0F);
        int itemMargin = DensityUtil.dpToPx(this, 10.0F);
        final int effectViewSize = DensityUtil.dpToPx(this, 60.0F);
        toolOptionsContainer.setPadding(0, padding, 0, padding);
        // Builds a square thumbnail of the current picture, with side effectViewSize. The scale
        // covers the square, and the overflow is cut off evenly on both sides. For example, if 60
        // dp is 180 px, a 1800x1200 picture scales by max(0.1, 0.15) = 0.15 to 270x180, and the
        // crop starts at x = 45, y = 0.
        Bitmap origin = getPreviewBitmap();
        float scale = Math.max((float) effectViewSize / origin.getWidth(),
                (float) effectViewSize / origin.getHeight());
        int desWidth = (int) Math.ceil(origin.getWidth() * scale);
        int desHeight = (int) Math.ceil(origin.getHeight() * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(origin, desWidth, desHeight, false);
        // Center-crop a square thumbnail for the effect previews
        Bitmap previewBitmap = Bitmap.createBitmap(scaledBitmap,
                (scaledBitmap.getWidth() - effectViewSize) / 2,
                (scaledBitmap.getHeight() - effectViewSize) / 2,
                effectViewSize,
                effectViewSize);
        // The scaled copy is released once the square has been cut from it.
        BitmapUtil.recycle(scaledBitmap);
        // Each effect's thumbnail below is made from this square. It is recycled only after the
        // loop has rendered every one.
        effectRenderer.setSourceBitmap(previewBitmap);

        HorizontalScrollView scrollView = new HorizontalScrollView(this);
        scrollView.setHorizontalScrollBarEnabled(false);

        LinearLayout effectContainer = new LinearLayout(this);
        effectContainer.setOrientation(LinearLayout.HORIZONTAL);

        scrollView.addView(effectContainer);

        toolOptionsContainer.addView(scrollView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        List<Effect> effects = EffectRegistry.getEffects();

        for (int i = 0; i < effects.size(); i++) {
            LinearLayout.LayoutParams effectItemParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            effectItemParams.rightMargin = itemMargin;
            if (i == 0) {
                effectItemParams.leftMargin = itemMargin;
            }
            effectItemParams.bottomMargin = itemMargin;
            Effect effect = effects.get(i);
            // Each item is a vertical pair: child 0 is the selection arrow, which selectEffectView
            // toggles by index, and child 1 is the effect thumbnail. The tag holds the Effect.
            LinearLayout effectView = new LinearLayout(this);
            effectView.setOrientation(LinearLayout.VERTICAL);
            effectView.setGravity(Gravity.CENTER);
            ImageView effectSelectView = new ImageView(this);
            effectSelectView.setImageResource(R.drawable.basic_ic_subtool_selected_arrow);
            effectSelectView.setVisibility(View.INVISIBLE);
            effectSelectView.setAdjustViewBounds(true);
            effectSelectView.setPadding(0, 0, 0, padding);
            effectView.addView(effectSelectView);

            Bitmap effectPreviewBitmap = effectRenderer.getEffectBitmap(effect.ordinal());
            ImageView effectPreviewView = new ImageView(this);
            effectPreviewView.setImageBitmap(effectPreviewBitmap);
            effectView.addView(effectPreviewView);

            effectView.setTag(effect);
            effectView.setOnClickListener(new EditToolClickListener(this));
            effectContainer.addView(effectView, effectItemParams);

            // The first effect is selected by default if none was chosen. Otherwise the item whose
            // name matches the earlier choice gets the arrow. The choice is kept across rebuilds,
            // since the list is rebuilt each time the tool opens.
            if (i == 0 && selectedEffect == null) {
                selectedEffectView = effectView;
                selectedEffect = effect;
                effectSelectView.setVisibility(View.VISIBLE);
            } else if (effect.name().equals(selectedEffect.name())) {
                selectedEffectView = effectView;
                effectSelectView.setVisibility(View.VISIBLE);
            }
        }

        BitmapUtil.recycle(previewBitmap);
    }

    static void selectEffectView(EditActivity activity, View view) {
        // Re-tapping the selected item does nothing. Otherwise the arrow moves, the new effect is
        // stored and a filter pass starts.
        if (activity.selectedEffectView != view) {
            ((ImageView) activity.selectedEffectView.getChildAt(0)).setVisibility(View.INVISIBLE);
            activity.selectedEffectView = (LinearLayout) view;
            ((ImageView) activity.selectedEffectView.getChildAt(0)).setVisibility(View.VISIBLE);
            activity.selectedEffect = (Effect) activity.selectedEffectView.getTag();
            activity.applyFilterAsync();
        }
    }

    /**
     * Builds one row: a fixed-width blank on the left, then a weighted 0 to 100 seek bar (or a
     * no-face tip for the face tools), then a hand button or a blank of equal width. The slider's
     * tag routes its events in the seek bar callbacks.
     */
    private void populateBeautyRow(int progress, String Tag, boolean showHand) {
        toolOptionsContainer.removeAllViews();
        toolOptionsContainer.setOrientation(LinearLayout.HORIZONTAL);
        toolOptionsContainer.setGravity(Gravity.CENTER);
        int viewPadding = DensityUtil.dpToPx(this, 10.0F);
        int viewMargin = DensityUtil.dpToPx(this, 20.0F);
        int viewWidth = DensityUtil.dpToPx(this, 50.0F);
        int viewHeight = DensityUtil.dpToPx(this, 36.0F);
        toolOptionsContainer.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
        View leftStub = new View(this);
        toolOptionsContainer.addView(leftStub, viewWidth, viewHeight);

        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        seekBarParams.weight = 1;
        if (faceDetected == false
                && (currentTool == slimmingTool
                        || currentTool == enlargerTool
                        || currentTool == acneTool)) {
            TextView tipView = new TextView(this);
            tipView.setGravity(Gravity.CENTER);
            tipView.setTextColor(Color.BLACK);
            tipView.setTextSize(16.0f);
            tipView.setText(R.string.wf_graph_edit_no_face);
            toolOptionsContainer.addView(tipView, seekBarParams);
        } else {
            Drawable dialProgressDrawable = getResources().getDrawable(
                    R.drawable.graph_seekbar_progress_style);
            Drawable dialThumbDrawable = getResources().getDrawable(
                    R.drawable.graph_seekbar_thumb);
            SeekBar seekBar = new SeekBar(this);
            seekBar.setProgressDrawable(dialProgressDrawable);
            seekBar.setThumb(dialThumbDrawable);
            seekBar.setTag(Tag);
            seekBar.setMax(100);
            seekBar.setPadding(viewMargin, 0, viewMargin, 0);
            seekBar.setProgress(progress);
            seekBar.setOnSeekBarChangeListener(this);
            toolOptionsContainer.addView(seekBar, seekBarParams);
        }
        if (showHand) {
            LinearLayout handPanel = new LinearLayout(this);
            handPanel.setGravity(Gravity.CENTER);
            MyImageView handImage = new MyImageView(this);
            handImage.setId(ViewIds.handButton);
            handImage.setTag(Tag);
            handImage.setImageResource(R.drawable.graph_icon_hand_active);
            handImage.setOnClickListener(this);
            handPanel.addView(handImage, viewHeight, viewHeight);
            toolOptionsContainer.addView(handPanel, viewWidth, LayoutParams.WRAP_CONTENT);
        } else {
            View rightStub = new View(this);
            // The blank keeps the slider centred in the same way as the hand panel on the other
            // side.
            toolOptionsContainer.addView(rightStub, viewWidth, 1);
        }
    }

    /**
     * Adds one colour row: a fixed-width label, a 0 to 255 seek bar and a refresh icon. The icon
     * has the resetValueButton id and the same tag, so onClick knows which value to reset.
     */
    private void addLabeledSeekBar(int title, String Tag, int progress) {
        int titleWidth = DensityUtil.dpToPx(this, 50.0F);
        int viewMargin = DensityUtil.dpToPx(this, 10.0F);
        int handSize = DensityUtil.dpToPx(this, 20.0F);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = viewMargin;
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(0,
                LayoutParams.WRAP_CONTENT);
        seekBarParams.weight = 1;
        seekBarParams.leftMargin = viewMargin;
        LinearLayout.LayoutParams handParams = new LinearLayout.LayoutParams(handSize, handSize);
        Drawable dialProgressDrawable = getResources().getDrawable(
                R.drawable.graph_seekbar_progress_style);
        Drawable dialThumbDrawable = getResources().getDrawable(
                R.drawable.graph_seekbar_thumb);

        LinearLayout rowPanel = new LinearLayout(this);
        rowPanel.setOrientation(LinearLayout.HORIZONTAL);
        rowPanel.setGravity(Gravity.CENTER);

        TextView titleView = new TextView(this);
        titleView.setTextColor(getResources().getColor(ColorIds.toolLabelNormal));
        titleView.setTextSize(12f);
        titleView.setText(title);
        rowPanel.addView(titleView, titleWidth, LayoutParams.WRAP_CONTENT);

        SeekBar seekBar = new SeekBar(this);
        seekBar.setProgressDrawable(dialProgressDrawable);
        seekBar.setThumb(dialThumbDrawable);
        seekBar.setTag(Tag);
        seekBar.setMax(255);
        seekBar.setPadding(handSize, 0, handSize, 0);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(this);
        rowPanel.addView(seekBar, seekBarParams);

        MyImageView handImage = new MyImageView(this);
        handImage.setImageResource(R.drawable.graph_refresh);
        handImage.setId(ViewIds.resetValueButton);
        handImage.setTag(Tag);
        handImage.setOnClickListener(this);
        rowPanel.addView(handImage, handParams);

        toolOptionsContainer.addView(rowPanel, rowParams);
    }

    /**
     * Clears the highlight and currentTool. Only the animated form hides the panel; the
     * non-animated form lets onToolSelected reuse the visible panel at once.
     */
    private void hideToolOptions(boolean animated) {
        if (currentTool != null) {
            setToolHighlight(currentTool, false);

            if (currentTool == adjustTool) {
                resetButton.setVisibility(View.INVISIBLE);
            }
            if (animated) {
                toolPanel.setVisibility(View.GONE);
                Animation outAnimation = AnimationUtils.loadAnimation(this, AnimIds.panelOut);
                toolPanel.startAnimation(outAnimation);
            }
            currentTool = null;
        }
    }

    /**
     * Swaps the icon to the drawable named by its tag plus "_active", or back to the plain name,
     * looked up by name at run time. For a tag "x", the active icon is "x_active". If no such
     * drawable exists the icon stays as it is, but the label colour still changes.
     */
    private void setToolHighlight(View v, boolean bHighlight) {
        RelativeLayout toolPanel = (RelativeLayout) v;
        ImageView imageButton = (ImageView) toolPanel.getChildAt(1);
        TextView labelView = (TextView) toolPanel.getChildAt(0);
        String drawName = imageButton.getTag().toString();
        if (bHighlight) {
            drawName += "_active";
            labelView.setTextColor(getResources().getColor(ColorIds.toolLabelActive));
        } else {
            labelView.setTextColor(getResources().getColor(ColorIds.toolLabelNormal));
        }
        int drawableId = WFApp.getInstance().getResourceId("drawable", drawName);
        if (drawableId > 0) {
            imageButton.setImageResource(drawableId);
        }
    }

    /**
     * Only valid while the adjust rows are shown. Child 1 of each row is its seek bar.
     */
    private void setSeekBarProgress(int childIndex, int progress) {
        LinearLayout categoryPanel = (LinearLayout) toolOptionsContainer
                .getChildAt(childIndex);
        SeekBar seekBar = (SeekBar) categoryPanel.getChildAt(1);
        seekBar.setProgress(progress);
    }

    /**
     * Must run while the auto-level buttons are in toolOptionsContainer, since the old and new
     * buttons are found by index. The choice is saved synchronously under "AutoLevel" before the
     * new preset values are loaded and shown on the dials.
     */
    private void selectAutoLevel(int levelIndex) {
        int colorBarTextNormal = getResources().getColor(
                ColorIds.autoLevelTextNormal);
        int colorBarTextActive = getResources().getColor(
                ColorIds.autoLevelTextActive);
        if (autoLevelIndex != -1) {
            TextView preButton = (TextView) toolOptionsContainer
                    .getChildAt(autoLevelIndex);
            preButton.setTextColor(colorBarTextNormal);
            preButton.setSelected(false);
        }
        autoLevelIndex = levelIndex;

        TextView curButton = (TextView) toolOptionsContainer
                .getChildAt(autoLevelIndex);
        curButton.setTextColor(colorBarTextActive);
        curButton.setSelected(true);
        editPrefs.edit().putInt("AutoLevel", autoLevelIndex).commit();
        loadPresetValues(levelIndex);
        whitenProgress.animateProgress(whitenValue);
        blurProgress.animateProgress(blurValue);
        slimmingProgress.animateProgress(slimmingValue);
        enlargerProgress.animateProgress(enlargerValue);
        acneProgress.setProgress(acneValue);
    }

    /**
     * Runs on the UI thread once the picture is loaded and the face search is done. Slimming,
     * enlarger and acne need a face, so without one their tools are hidden. The scan overlay is
     * removed, which lets back work again.
     */
    final void initToolViews() {
        // Without a face the three face-dependent tools are removed from the tool bar, so the user
        // cannot pick them.
        toolbarView = findViewById(ViewIds.toolbar);
        defaultTool = autoLevelTool;
        if (!faceDetected) {
            slimmingTool.setVisibility(View.GONE);
            enlargerTool.setVisibility(View.GONE);
            acneTool.setVisibility(View.GONE);
        }
        // Loading is done, so the overlay comes down and back works again.
        finishScan(this);
    }

    /**
     * Marks the saved auto level in the open auto-level panel and shows the loaded beauty values
     * on the dials. The values were loaded before, so the level need not match them (without a
     * face the face values are 0).
     */
    final void showAutoLevel(int levelIndex) {
        // Only the button highlight depends on the index changing. The dials are always refreshed
        // to the values already in the fields.
        if (levelIndex != autoLevelIndex) {
            if (autoLevelIndex != -1) {
                TextView preButton = (TextView) toolOptionsContainer.getChildAt(autoLevelIndex);
                preButton.setTextColor(getResources().getColor(ColorIds.autoLevelTextNormal));
                preButton.setSelected(false);
            }
            autoLevelIndex = levelIndex;
            TextView curButton = (TextView) toolOptionsContainer.getChildAt(autoLevelIndex);
            curButton.setTextColor(getResources().getColor(ColorIds.autoLevelTextActive));
            curButton.setSelected(true);
        }
        whitenProgress.animateProgress(whitenValue);
        blurProgress.animateProgress(blurValue);
        slimmingProgress.animateProgress(slimmingValue);
        enlargerProgress.animateProgress(enlargerValue);
        acneProgress.animateProgress(acneValue);
    }

    static void chooseAutoLevel(EditActivity activity, int levelIndex) {
        activity.selectAutoLevel(levelIndex);
    }

    private void loadPresetValues(int levelIndex) {
        // Index 0, -1 or any value outside 1 to 4 falls back to presetOff. For example, 3 with a
        // face gives 20, 55, 44, 44, 60; without a face it gives 20, 55, 0, 0, 0.
        int[] perset = presetOff;
        if (levelIndex == 1) {
            perset = presetLight;
        } else if (levelIndex == 2) {
            perset = presetMedium;
        } else if (levelIndex == 3) {
            perset = presetStrong;
        } else if (levelIndex == 4) {
            perset = presetMax;
        }
        whitenValue = perset[0];
        blurValue = perset[1];
        // Face-dependent tools only apply when a face was detected
        if (faceDetected == true) {
            slimmingValue = perset[2];
            enlargerValue = perset[3];
            acneValue = perset[4];
        } else {
            slimmingValue = 0;
            enlargerValue = 0;
            acneValue = 0;
        }
    }

    static void applyPresetLevel(EditActivity activity, int levelIndex) {
        activity.loadPresetValues(levelIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The progress dialog is shown before the save task starts, so the user cannot edit during
        // the save.
        if (item.getItemId() == ViewIds.saveItem) {
            WFApp.getInstance().showProgress(this, "", false);
            new Thread(new EditSaveTask(this)).start();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only beauty sliders are mirrored live onto the dials. Colour sliders have no dial, and
        // nothing is rendered until the finger lifts.
        String tag = seekBar.getTag().toString();
        if (tag.equals("Whiten")) {
            whitenProgress.setProgress(seekBar.getProgress());
        } else if (tag.equals("Blur")) {
            blurProgress.setProgress(seekBar.getProgress());
        } else if (tag.equals("Slimming")) {
            slimmingProgress.setProgress(seekBar.getProgress());
        } else if (tag.equals("Enlarger")) {
            enlargerProgress.setProgress(seekBar.getProgress());
        } else if (tag.equals("Acne")) {
            acneProgress.setProgress(seekBar.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Values are stored and rendering starts only when a slider is released, which keeps
        // renders from starting on every step of a drag. Colour tags start a filter pass; beauty
        // tags start a beauty pass.
        String tag = seekBar.getTag().toString();
        if (tag.equals("Lum")) {
            brightnessValue = seekBar.getProgress();
            applyFilterAsync();
        } else if (tag.equals("Con")) {
            contrastValue = seekBar.getProgress();
            applyFilterAsync();
        } else if (tag.equals("Sat")) {
            saturationValue = seekBar.getProgress();
            applyFilterAsync();
        } else if (tag.equals("Hue")) {
            hueValue = seekBar.getProgress();
            applyFilterAsync();
        } else if (tag.equals("Whiten")) {
            whitenValue = seekBar.getProgress();
            whitenProgress.setProgress(whitenValue);
            applyBeautyAsync();
        } else if (tag.equals("Blur")) {
            blurValue = seekBar.getProgress();
            applyBeautyAsync();
        } else if (tag.equals("Slimming")) {
            slimmingValue = seekBar.getProgress();
            applyBeautyAsync();
        } else if (tag.equals("Enlarger")) {
            enlargerValue = seekBar.getProgress();
            applyBeautyAsync();
        } else if (tag.equals("Acne")) {
            acneValue = seekBar.getProgress();
            applyBeautyAsync();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the compare button is held, the untouched picture is shown. If originalBitmap is
        // missing or recycled, a fresh copy is decoded from the file and kept only until release.
        if (v.getId() == ViewIds.compareButton) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Bitmap originBitmap;
                if (originalBitmap != null && originalBitmap.isRecycled() == false) {
                    originBitmap = originalBitmap;
                } else {
                    previewSourceBitmap = decodeSampledBitmap();
                    originBitmap = previewSourceBitmap;
                }
                zoomImageView.setCompareImage(originBitmap);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // On release or cancel the temporary decode is freed and the preview layer is
                // shown again. Returning true keeps the rest of the gesture coming to this button.
                if (previewSourceBitmap != null) {
                    previewSourceBitmap.recycle();
                    previewSourceBitmap = null;
                }
                zoomImageView.setCompareImage(null);
                updatePreview();
            }

            return true;
        } else if (v != currentTool) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setToolHighlight(v, true);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setToolHighlight(v, false);
            }
        }
        return false;
    }

    final Bitmap decodeSampledBitmap() {
        try {
            // The first pass reads only the picture's size. It is used to fit the screen's long
            // side to the picture's long side.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int screenWidth = DeviceUtils.getScreenWidth(this);
            int screenHeight = DeviceUtils.getScreenHeight(this);
            // For example, on a 1080x1920 screen a 3000x4000 picture triggers the swap and gets an
            // ImageSize of 1080 wide by 1920 tall. A 4000x3000 picture keeps the order and gets
            // 1920 by 1080.
            if (options.outWidth <= options.outHeight) {
                int temp = screenHeight;
                screenHeight = screenWidth;
                screenWidth = temp;
            }
            Bitmap bitmap = imageLoader.decodeBitmapWithOptions(imagePath, new ImageSize(
                    screenHeight, screenWidth));
            // A decode with no known config is copied into a mutable ARGB_8888 bitmap, and the
            // first one is freed.
            if (bitmap != null && bitmap.getConfig() == null) {
                Bitmap newBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                BitmapUtil.recycle(bitmap);
                return newBitmap;
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, out of memory included, ends with null, which callers must handle.
        return null;
    }

    /**
     * The base without filter or beauty: the sub-screen result if there is one, else the loaded
     * original.
     */
    static Bitmap getBaseBitmap(EditActivity activity) {
        return activity.sourceBitmap != null ? activity.sourceBitmap : activity.originalBitmap;
    }

    /**
     * The input for filter thumbnails and sub-screens: the filtered layer, else source, else
     * original. It never includes the beauty layer.
     */
    final Bitmap getPreviewBitmap() {
        return filteredBitmap != null ? filteredBitmap : sourceBitmap != null ? sourceBitmap
                : originalBitmap;
    }

    final void updatePreview() {
        // Picks the top layer: beautified, then filtered, then source, then original.
        Bitmap bitmap = beautifiedBitmap != null ? beautifiedBitmap : filteredBitmap != null ? filteredBitmap :
                sourceBitmap != null ? sourceBitmap : originalBitmap;
        zoomImageView.setDisplayImage(bitmap);
    }

    // Removes the scan overlay and the extra bar added over the action bar
    static void finishScan(EditActivity activity) {
        // The flag is set first, so back works even though the removals follow.
        activity.scanFinished = true;
        FrameLayout rootContent = (FrameLayout) activity.findViewById(android.R.id.content);
        activity.scanView.stopScan();
        rootContent.removeView(activity.scanView);
        activity.scanView = null;
        ViewGroup actionBarOverlay = (ViewGroup) ((ViewGroup) rootContent.getParent()).getChildAt(1);
        // The last child of that area is the bar added in initViews. Views added there later would
        // break this.
        actionBarOverlay.removeViewAt(actionBarOverlay.getChildCount() - 1);
    }

    /**
     * True when any colour value is off its 127 middle or a filter other than Original is chosen.
     * onActivityResult uses it to decide whether to re-render over a returned picture.
     */
    final boolean hasAdjustments() {
        return brightnessValue != 127
                || contrastValue != 127
                || saturationValue != 127
                || hueValue != 127
                || (selectedEffect != null && !selectedEffect.name().equals(Effect.Original.name()));
    }

    private void applyBeautyAsync() {
        // Both async helpers show a blocking progress dialog before the worker thread starts, so
        // no other edit can begin during the render.
        WFApp.getInstance().showProgress(this, "", false);
        new Thread(new EditRebuildTask(this)).start();
    }

    final void applyFilterAsync() {
        WFApp.getInstance().showProgress(this, "", false);
        new Thread(new EditRefreshOverlayTask(this)).start();
    }

}
