/*
 * A screen for cutting a subject out of an image. It has two editing views that share one
 * GrabCutHistory session. The first is grabCutView, used by the paint, remove and curve tabs. The
 * second is mattingView, used by the matte-foreground and matte-background tabs. initViews reads
 * the image path from the intent, wires every control to this activity, and then either starts a
 * new session or restores one. The image is loaded from the file, or from the shared BitmapHolder
 * when there is no path. When the user moves between the two groups of tabs, onClick copies the
 * mask, image rectangle and zoom from the hidden view to the shown one. Saving runs on a
 * background thread. Going back deletes the new session, or only the files added to a restored
 * one.
 */
package com.galnovio.wonderfie.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovio.graphlibray.BitmapHolder;
import com.galnovio.graphlibray.view.GrabCutView;
import com.galnovio.graphlibray.view.GrabCutHistory;
import com.galnovio.graphlibray.view.MattingView;
import com.galnovio.graphlibray.view.MyImageView;
import com.galnovio.graphlibray.view.OnPageChangeListener;
import com.galnovio.graphlibray.view.OnProgressListener;
import com.galnovio.graphlibray.view.PenView;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfie.dialog.GuideDialog;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfiegraph.GraphColors;
import com.galnovio.wonderfiegraph.GraphIds;
import com.galnovio.wonderfiegraph.GraphLayouts;
import com.galnovio.wonderfiegraph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for clicks, the brush seek bar, page changes in mattingView and pen
 * progress in penView, so every callback below lands in this one object.
 */
public class GrabCutActivity extends BaseActivity implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnPageChangeListener,
        OnProgressListener {

    // 存储当前选中的tab
    View currentTab;
    // 显示画图页面的视图
    GrabCutView grabCutView;
    // 画图功能：画前景颜色
    RelativeLayout paintTab;
    // 画图功能：画背景颜色
    RelativeLayout removeTab;
    // 画图功能：画曲线
    RelativeLayout curveTab;

    // 显示抠图页面的视图
    MattingView mattingView;
    // 抠图功能：抠前景
    RelativeLayout matteForegroundTab;
    // 抠图功能：抠背景
    RelativeLayout matteBackgroundTab;

    // 保存按钮
    private MyImageView saveButton;
    // 抠图撤销按钮
    private MyImageView undoButton;
    // 抠图重做按钮
    private MyImageView redoButton;
    // 保存文字按钮
    private TextView saveTextView;

    /**
     * Null when the intent carries no extras; filePath then stays null and the image is taken from
     * BitmapHolder.
     */
    Bundle extras;
    /**
     * Replaced by the "UseFor" extra when it is present; only the value "ChangeBackground" changes
     * behaviour, by showing the save text instead of the save icon.
     */
    String useFor = "Return";
    // 大图地址
    String filePath;

    // 记录笔刷大小
    private SeekBar brushSeekBar;
    /**
     * Receives the brush size from brushSeekBar, and is registered as the source of onProgress
     * calls, which forward the percent to mattingView.
     */
    private PenView penView;
    /**
     * Holds the brush options; it is shown only while mattingView is visible and its page
     * callbacks ask for it.
     */
    private LinearLayout toolOptionsLayout;

    // tip按钮
    private MyImageView tipButton;

    int stepCount = 0;
    int stepIndex = 0;
    int stepMark = 0;
    int stepPosition = 0;
    int stepLimit = 0;

    // 是否恢复已有的session
    private boolean restoredSession = false;
    // 恢复session时记录的步骤数
    private int savedStep = 0;

    /**
     * Shared by both editing views, so an undo in either view changes the same history;
     * updateUndoRedo reads its canUndo and canRedo state.
     */
    GrabCutHistory session;
    /**
     * Either "IMG_" plus the current time in milliseconds for a new session, or the base name of
     * the opened file for a restored one. It names the session folder under files/grubcut/.
     */
    String sessionId;

    /**
     * Maps a tab to its view group: 1 for the two matting tabs, 0 for every other view, including
     * a null currentTab.
     */
    private int tabIndexOf(View view) {
        return view != matteForegroundTab && view != matteBackgroundTab ? 0 : 1;
    }

    /**
     * Builds a one-page GuideDialog whose only entry holds the icon, the text, the text colour and
     * centred gravity.
     */
    private void showTipDialog(int iconId, int contentId) {
        // show the guide
        List<Map<String, Integer>> data = new ArrayList<Map<String, Integer>>();
        Map<String, Integer> map = new HashMap<String, Integer>();

        map.put(GuideDialog.imageKey, iconId);
        map.put(GuideDialog.descKey, contentId);

        int color = this.getResources()
                .getColor(GraphColors.guideDescription);
        map.put(GuideDialog.descColorKey, color);
        map.put(GuideDialog.descGravityKey, Gravity.CENTER);
        data.add(map);
        new GuideDialog(this, data).show();
    }

    /**
     * Relies on the tab layout: child 0 is the title and child 1 is the icon, whose tag holds the
     * drawable's base name. For example, a tag "tab_paint" becomes "tab_paint_active" when the tab
     * is active. If the lookup does not return a positive id, the icon stays unchanged but the
     * text colour still switches.
     */
    private void setTabActive(View tabView, boolean active) {
        RelativeLayout tab = (RelativeLayout) tabView;
        ImageView iconImageView = (ImageView) tab.getChildAt(1);
        TextView titleTextView = (TextView) tab.getChildAt(0);
        String iconName = iconImageView.getTag().toString();
        int color = 0;
        if (active) {
            iconName += "_active";
            color = this.getResources().getColor(
                    GraphColors.tabTextActive);
        } else {
            color = this.getResources().getColor(
                    GraphColors.tabTextNormal);
        }

        titleTextView.setTextColor(color);
        int iconId = WFApp.getInstance().getResourceId("drawable", iconName);
        if (iconId > 0) {
            iconImageView.setImageResource(iconId);
        }
    }

    /**
     * Returns true only the first time a given key is asked for. It writes false to the "TIPS"
     * preferences at once with commit, so later calls return false.
     */
    private boolean shouldShowTip(String tip) {
        SharedPreferences sp = this.getSharedPreferences("TIPS",
                Context.MODE_PRIVATE);
        boolean first = true;
        first = sp.getBoolean(tip, true);
        if (first)
            sp.edit().putBoolean(tip, false).commit();
        return first;
    }

    /**
     * Update undo/redo ImageView based on current edit status
     */
    final void updateUndoRedo() {
        if (session.canUndo()) {
            undoButton
                    .setImageResource(R.drawable.graph_matting_able_undo);
            undoButton.setClickable(true);
        } else {
            undoButton
                    .setImageResource(R.drawable.graph_matting_unable_undo);
            undoButton.setClickable(false);
        }
        if (session.canRedo()) {
            redoButton
                    .setImageResource(R.drawable.graph_matting_able_redo);
            redoButton.setClickable(true);
        } else {
            redoButton
                    .setImageResource(R.drawable.graph_matting_unable_redo);
            redoButton.setClickable(false);
        }
    }

    // 用当前tab的遮罩生成结果图
    static Bitmap buildResultBitmap(GrabCutActivity activity) {
        Bitmap bitmap = null;
        int tabIndex = activity.tabIndexOf(activity.currentTab);
        if (tabIndex == 0) {
            bitmap = activity.grabCutView.getMaskBitmap();
        } else if (tabIndex == 1) {
            bitmap = activity.mattingView.getMaskBitmap();
        }
        return activity.grabCutView.runGrabCut(bitmap, activity.filePath);
    }

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_portrit);
    }

    @Override
    public final void onProgress(int percent) {
        // mattingView is null until initViews has looked it up.
        if (mattingView != null)
            mattingView.setPenProgress(percent);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // Reads the intent first, because the later branches depend on filePath and useFor.
        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("UseFor")) {
                useFor = extras.getString("UseFor");
            }
            filePath = extras.getString("filepath");
        }
        // Find views
        grabCutView = (GrabCutView) this
                .findViewById(GraphIds.grabcutView);

        this.findViewById(GraphIds.backButton).setOnClickListener(
                this);

        // save button
        saveButton = (MyImageView) this
                .findViewById(GraphIds.saveButton);
        saveButton.setOnClickListener(this);

        // undo
        undoButton = (MyImageView) this
                .findViewById(GraphIds.undoButton);
        undoButton.setOnClickListener(this);
        // Undo and redo start disabled; for a restored session, updateUndoRedo enables them below.
        undoButton.setClickable(false);
        // redo
        redoButton = (MyImageView) this
                .findViewById(GraphIds.redoButton);
        redoButton.setOnClickListener(this);
        redoButton.setClickable(false);
        // 保存文字按钮
        saveTextView = (TextView) this
                .findViewById(GraphIds.saveText);
        saveTextView.setOnClickListener(this);
        // paint tab
        paintTab = (RelativeLayout) this
                .findViewById(GraphIds.paintTab);
        paintTab.setOnClickListener(this);
        removeTab = (RelativeLayout) this
                .findViewById(GraphIds.removeTab);
        removeTab.setOnClickListener(this);
        curveTab = (RelativeLayout) this
                .findViewById(GraphIds.curveTab);
        curveTab.setOnClickListener(this);

        mattingView = (MattingView) this
                .findViewById(GraphIds.mattingView);
        mattingView.setOnPageChangeListener(this);

        this.toolOptionsLayout = (LinearLayout) findViewById(GraphIds.toolOptionsLayout);
        this.brushSeekBar = (SeekBar) findViewById(GraphIds.brushSeekBar);
        this.brushSeekBar.setOnSeekBarChangeListener(this);
        Resources res = getResources();
        // The progress and thumb drawables are replaced in code rather than left to the layout's
        // defaults.
        Drawable progressDrawable = res
                .getDrawable(R.drawable.graph_seekbar_progress_style);
        Drawable thumb = res.getDrawable(R.drawable.graph_seekbar_thumb);
        brushSeekBar.setProgressDrawable(progressDrawable);
        brushSeekBar.setThumb(thumb);

        this.penView = (PenView) findViewById(GraphIds.penView);
        penView.setOnProgressListener(this);

        matteForegroundTab = (RelativeLayout) this
                .findViewById(GraphIds.matteForegroundTab);
        matteForegroundTab.setOnClickListener(this);
        matteBackgroundTab = (RelativeLayout) this
                .findViewById(GraphIds.matteBackgroundTab);
        matteBackgroundTab.setOnClickListener(this);

        tipButton = (MyImageView) this.findViewById(GraphIds.tipButton);
        tipButton.setOnClickListener(this);

        // show tip on first
        if (shouldShowTip("GrabCutTip")) {
            showTipDialog(R.drawable.graph_grabcut_tip,
                    R.string.wf_graph_grabcut_tip);
        }

        // 判断filePath是否存在
        if (!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {
            Toast.makeText(this, R.string.wf_basic_file_not_exist,
                    Toast.LENGTH_LONG).show();
            onBackPressed();
        } else {
            // A path outside the save directory, or no path at all, is a new source image. A path
            // inside the save directory is treated as an earlier result, whose base name
            // identifies the session to reopen.
            if (TextUtils.isEmpty(filePath)
                    || !filePath.startsWith(StoragePaths.getSaveDir())) {
                sessionId = "IMG_" + (new Date()).getTime();
                session = new GrabCutHistory(
                        getFilesDir() + "/grubcut/" + sessionId + "/");
                // Records the source path in the session, so that a later restore can find it
                // again through loadFilename.
                if (!TextUtils.isEmpty(filePath))
                    session.saveFilename(filePath);
            } else {
                restoredSession = true;
                sessionId = GrabCutHistory.getBaseName(filePath);
                session = new GrabCutHistory(
                        getFilesDir() + "/grubcut/" + sessionId + "/");
                // From here on, filePath points to the original image stored with the session, not
                // to the saved result that was opened.
                filePath = session.loadFilename();
                // Returns before the listener and the views are bound to the session. Only the
                // dialog's buttons remain active.
                if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                    // 原图已不存在
                    ActionDialog ad = new ActionDialog(this);
                    ad.setCancelable(false);
                    ad.setMessage(R.string.wf_graph_matting_nofind_original);
                    ad.setSecondaryButton(android.R.string.ok,
                            new GrabCutDoneListener(this));
                    ad.setPrimaryButton(android.R.string.cancel, null);
                    ad.show();
                    return;
                }
                // The number of steps already stored. It positions the tool in setSessionTool and
                // marks which files to keep in onBackPressed.
                savedStep = session.countBitmaps();
            }
            session.setListener(new GrabCutUpdateListener(this));

            grabCutView.setSession(session);
            grabCutView.setPromptTexts(
                    getString(R.string.wf_graph_matting_already_selected),
                    getString(R.string.wf_graph_matting_already_remove));
            mattingView.setSession(session);
            // A file path takes priority. BitmapHolder is used only when there is no path, and
            // then GrabCutOrgSaveTask runs on its own thread.
            if (!TextUtils.isEmpty(filePath)) {
                grabCutView.setImagePath(filePath);
            } else if (BitmapHolder.getInstance().getBitmap() != null) {
                grabCutView.setSourceBitmap(BitmapHolder.getInstance().getBitmap());
                new Thread(new GrabCutOrgSaveTask(this)).start();

            }
            // 如果不是新session,刷新撤销重做的按钮激活状态
            if (restoredSession) {
                grabCutView.setSessionTool(savedStep);
                updateUndoRedo();
            }

            // Set default tool
            currentTab = paintTab;

            // Hides the save icon and shows the text version; both trigger the same save path in
            // onClick.
            if (useFor.equals("ChangeBackground")) {
                saveButton.setVisibility(View.GONE);
                saveTextView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected final int getLayoutId() {
        return GraphLayouts.grabcutActivity;
    }

    @Override
    protected final void initActionBar() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(
                GraphLayouts.grabcutActionBar, null);
        // After setCustomView attaches the bar, the width of its layout params is forced to the
        // screen width.
        getActionBar().setCustomView(root);
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.width = DeviceUtils.getScreenWidth(this);
    }

    @Override
    public final void onPrevious() {
        // mattingView's page changes toggle the brush options: onPrevious hides them.
        this.toolOptionsLayout.setVisibility(View.GONE);
    }

    @Override
    public final void onNext() {
        // onNext shows them again.
        this.toolOptionsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // session is still null if the missing-file branch in initViews called this method.
        if (session != null) {
            // A restored session keeps the savedStep steps it had when opened and drops the later
            // ones; a new session is removed entirely.
            if (restoredSession)
                session.deleteUnusedFiles(savedStep);
            else
                session.clear();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The view is unclickable while its click runs, so repeated taps are ignored, then enabled
        // again at the end, except undo and redo, whose state updateUndoRedo sets.
        view.setClickable(false);
        int id = view.getId();

        if (id == GraphIds.backButton) {
            this.onBackPressed();
        } else if (id == GraphIds.saveButton
                || id == GraphIds.saveText) {
            // Shows a progress indicator before the save work moves off the UI thread.
            WFApp.getInstance().showProgress(this, "", false);
            new Thread(new GrabCutSaveTask(this)).start();
        } else if (id == GraphIds.paintTab
                || id == GraphIds.removeTab
                || id == GraphIds.curveTab
                || id == GraphIds.matteForegroundTab
                || id == GraphIds.matteBackgroundTab) {
            // Tapping the tab that is already current does nothing.
            if (this.currentTab != view) {
                int from = tabIndexOf(this.currentTab);
                int to = tabIndexOf(view);
                // Copies state only between the two view groups; within one group, only the mode
                // changes.
                if (from != to) {
                    Bitmap bitmap = null;
                    Rect rect = null;
                    float zoom = 1;
                    // Tracks whether the outgoing view's mask changed, so the incoming view
                    // replaces its own mask only when needed.
                    boolean dirty = false;
                    // 保存当前view的位置，zoom，．．．
                    if (from == 0) {
                        bitmap = grabCutView.getMaskBitmap();
                        rect = grabCutView.getImageRect();
                        zoom = grabCutView.getZoom();
                        dirty = grabCutView.isDirty();
                        grabCutView.setVisibility(View.GONE);
                    } else if (from == 1) {
                        bitmap = mattingView.getMaskBitmap();
                        rect = mattingView.getImageRect();
                        zoom = mattingView.getZoom();
                        dirty = mattingView.isDirty();
                        mattingView.setVisibility(View.GONE);
                        this.toolOptionsLayout.setVisibility(View.GONE);
                    }
                    // 更新新view的位置，zoom，．．．
                    if (to == 0) {
                        // 如果有新数据，更新maskBitmap
                        if (dirty)
                            grabCutView.setMaskBitmap(bitmap);
                        // The image rectangle and zoom carry over, so the picture keeps its place
                        // on screen across the switch.
                        grabCutView.setImageRect(rect);
                        grabCutView.setZoom(zoom);
                        // After taking the copied state, grabCutView is marked clean and its
                        // interaction is disabled.
                        grabCutView.clearDirty();
                        grabCutView.disableInteraction();
                        grabCutView.setVisibility(View.VISIBLE);
                    } else if (to == 1) {
                        // The first switch to matting shares grabCutView's source bitmap; after
                        // that, the bitmap stays set.
                        if (mattingView.getSourceBitmap() == null)
                            mattingView.setSourceBitmap(grabCutView
                                    .getSourceBitmap());
                        // On the first visit, mattingView also takes the mask even when it is
                        // clean, so it never starts without one.
                        if (dirty || mattingView.getMaskBitmap() == null)
                            mattingView.setMaskBitmap(bitmap);
                        mattingView.setImageRect(rect);
                        mattingView.setZoom(zoom);
                        mattingView.refresh();
                        mattingView.setVisibility(View.VISIBLE);
                        this.toolOptionsLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Swaps the highlight from the old tab to the new one before applying the mode of
                // the new tab.
                setTabActive(this.currentTab, false);
                this.currentTab = view;
                setTabActive(this.currentTab, true);

                if (this.currentTab == paintTab) {
                    grabCutView.setMode(0);
                } else if (this.currentTab == removeTab) {
                    grabCutView.setMode(1);
                } else if (this.currentTab == curveTab) {
                    grabCutView.setMode(2);

                    // show tip on first
                    if (shouldShowTip("GrabCutCurveTip")) {
                        showTipDialog(R.drawable.graph_curve_tip,
                                R.string.wf_graph_curve_tip);
                    }
                } else if (this.currentTab == matteForegroundTab) {
                    mattingView.setMode(2);
                } else if (this.currentTab == matteBackgroundTab) {
                    mattingView.setMode(5);
                }
            }
        } else if (id == GraphIds.undoButton) {
            // Undo goes to the view of the current group. Both views write to the same session,
            // and the buttons are refreshed afterwards.
            int tabIndex = tabIndexOf(this.currentTab);
            if (tabIndex == 0) {
                grabCutView.undo();
            } else if (tabIndex == 1) {
                mattingView.undo();
            }
            updateUndoRedo();
        } else if (id == GraphIds.redoButton) {
            // Redo follows the same routing as undo.
            int tabIndex = tabIndexOf(this.currentTab);
            if (tabIndex == 0) {
                grabCutView.redo();
            } else if (tabIndex == 1) {
                mattingView.redo();
            }
            updateUndoRedo();
        } else if (id == GraphIds.tipButton) {
            trackEvent(R.string.ga_graph_showtip);
            // Shows the curve tip while the curve tab is current and the general tip otherwise.
            if (this.currentTab != curveTab) {
                showTipDialog(R.drawable.graph_grabcut_tip,
                        R.string.wf_graph_grabcut_tip);
            } else {
                showTipDialog(R.drawable.graph_curve_tip,
                        R.string.wf_graph_curve_tip);
            }
        }

        // Restores the clickable state that was cleared at the top of this method.
        if (id != GraphIds.undoButton && id != GraphIds.redoButton)
            view.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (grabCutView != null) {
            // Releases grabCutView's cut resources after the base class has been torn down.
            grabCutView.releaseGrabCut();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // fromUser is not checked, so changes made in code also reach penView.
        penView.setProgress(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
