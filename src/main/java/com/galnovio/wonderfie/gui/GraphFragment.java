/*
 * Shows a grid of photo files from the history directory inside a SlideView laid over a
 * background. Three tiles for camera, gallery and star launch activities. Tapping a history item
 * previews it or toggles it in selection. A long press, possible only while the slide is open,
 * starts selection with a HistorySelectionCallback panel. Back unwinds selection first and then an
 * open slide. A history refresh broadcast reloads the list and picks empty or browse mode.
 */
package com.galnovio.wonderfie.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovio.graphlibray.util.BitmapUtil;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.gallery.ImageGridAdapter;
import com.galnovio.wonderfie.photo.PhotoHelper;
import com.galnovio.wonderfie.photo.gui.PhotoPreviewActivity;
import com.galnovio.wonderfie.source.star.StarListActivity;
import com.galnovio.wonderfie.touch.PhotoTouchHelper;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.BgImageView;
import com.galnovio.wonderfie.view.GraphGridView;
import com.galnovio.wonderfie.view.OnSlideOpenedListener;
import com.galnovio.wonderfie.view.SlideState;
import com.galnovio.wonderfie.view.SlideView;
import com.galnovio.wonderfiegraph.GraphIds;
import com.galnovio.wonderfiegraph.GraphLayouts;
import com.galnovio.wonderfiegraph.R;

import java.util.List;

public final class GraphFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, OnSlideOpenedListener {
    /**
     * Package-visible so HistorySelectionCallback and the delete listeners can reach the grid and
     * the adapter.
     */
    GraphGridView gridView;
    ImageGridAdapter historyAdapter;
    private RelativeLayout headerBar;
    private LinearLayout bottomBar;
    private SlideView slideView;

    private void setIcon(int resid) {
        if (resid > 0) {
            ((ImageView) getView().findViewById(GraphIds.iv_title_icon)).setImageResource(resid);
        }
    }

    /**
     * Reloads the files from the history directory and redraws the grid; callers then choose
     * between empty and browse mode from the new count.
     */
    final void refreshList() {
        List list = PhotoHelper.listPhotoFiles(StoragePaths.getHistoryDir());
        historyAdapter.setFiles(list);
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Browse and empty mode differ only in the final slide state, closed here and hidden in
     * showEmptyMode. Both make the slide draggable, turn long-click off, scroll to the top and
     * restore the back icon.
     */
    private void showBrowseMode() {
        slideView.setSlideable(true);
        gridView.setLongClickable(false);
        gridView.setMode(2015041301);
        gridView.smoothScrollToPositionFromTop(0, 0);
        slideView.setState(SlideState.CLOSED);//关闭slide
        setIcon(R.drawable.basic_ic_title_back);
    }

    final void showEmptyMode() {
        slideView.setSlideable(true);
        gridView.setLongClickable(false);
        gridView.setMode(2015041301);
        gridView.smoothScrollToPositionFromTop(0, 0);
        slideView.setState(SlideState.HIDDEN);
        setIcon(R.drawable.basic_ic_title_back);
    }

    // shows the number of selected history items in the selection bar
    final void updateSelectedTitle() {
        // Outside selection mode the panel is null and nothing changes.
        OptionPanel panel = getSelectionCallback();
        if (panel != null) {
            panel.setTitle(getString(R.string.wf_basic_selected, Integer.valueOf(historyAdapter.getSelectedCount())));
        }
    }

    @Override
    protected final int getLayoutId() {
        return GraphLayouts.fragment_graph;
    }

    @Override
    protected final void onActionReceived(Context context, Intent intent) {
        // Only the history refresh action is handled; after the reload the slide is hidden when
        // the list is empty and closed otherwise.
        if ("com.galnovio.wonderfie.action.history.refresh".equals(intent.getAction())) {
            refreshList();
            if (historyAdapter.getCount() == 0) {
                showEmptyMode();
            } else {
                showBrowseMode();
            }
        }
    }

    @Override
    protected final void registerActions(IntentFilter filter) {
        addAction("com.galnovio.wonderfie.action.history.refresh", filter);
    }

    @Override
    protected final boolean hasLeftIcon() {
        return true;
    }

    @Override
    protected final boolean hasTitleBar() {
        return true;
    }

    @Override
    public final void onSlideOpened() {
        // Opening the slide locks it, enables long-click so selection can start, switches the grid
        // mode and shows the close icon; showBrowseMode undoes each of these.
        slideView.setSlideable(false);
        gridView.setLongClickable(true);
        gridView.setMode(2015041300);
        setIcon(R.drawable.basic_ic_title_close);
    }

    /**
     * Back is handled in layers: leave selection first, then collapse an open slide. Returns false
     * only when neither applies and this fragment did nothing.
     */
    @Override
    public final boolean handleBackPress() {
        boolean res = true;
        if (historyAdapter.isMultiSelectMode()) {
            hideSelectionBar();
        } else if (slideView.getState() == SlideState.OPENED) {
            showBrowseMode();
        } else {
            res = false;
        }
        return res;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each tile gets this fragment as its click listener and a touch helper tied to its first
        // child, which must be an ImageView.
        LinearLayout layoutCamera = (LinearLayout) getView().findViewById(GraphIds.layout_camera);
        layoutCamera.setOnClickListener(this);
        PhotoTouchHelper.attachTouchListener(layoutCamera, (ImageView) layoutCamera.getChildAt(0));
        LinearLayout layoutGallery = (LinearLayout) getView().findViewById(GraphIds.layout_gallery);
        layoutGallery.setOnClickListener(this);
        PhotoTouchHelper.attachTouchListener(layoutGallery, (ImageView) layoutGallery.getChildAt(0));
        LinearLayout laoutStar = (LinearLayout) getView().findViewById(GraphIds.layout_star);
        laoutStar.setOnClickListener(this);
        PhotoTouchHelper.attachTouchListener(laoutStar, (ImageView) laoutStar.getChildAt(0));

        Bitmap bitmap = new ImageDisplayer().decodeBitmap(R.drawable.graph_chgbg_bg);
        BgImageView bgImageView = (BgImageView) getView().findViewById(GraphIds.iv_background);
        bgImageView.setBgBitmap(bitmap);

        slideView = (SlideView) getView().findViewById(GraphIds.slide_view);
        slideView.setOnSlideOpenedListener(this);//设置回调

        headerBar = (RelativeLayout) getView().findViewById(GraphIds.layout_background);//背景区
        bottomBar = (LinearLayout) getView().findViewById(GraphIds.layout_history);//历史区

        // The adapter is created and the grid filled before the slide heights below are set.
        historyAdapter = new ImageGridAdapter(getActivity());

        gridView = (GraphGridView) getView().findViewById(GraphIds.grid_history);
        gridView.setAdapter(historyAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setLongClickable(false);
        gridView.setMode(2015041301);
        refreshList();

        // Example: on a 1080px-wide screen the closed height counts one row of 270px.
        int itemHeight = DeviceUtils.getScreenWidth(getActivity()) / 4;

        //设置padding
        int topPadding = DensityUtil.dip2px(getActivity(), 16);

        //历史区(含gridview)
        int bottomPadding = BitmapUtil.getScreenHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 45);
        // If dip2px turns 16dp into 48px and 45dp into 135px on a 1920px-high screen,
        // bottomPadding is 1785 and bottomHeight is 1833.
        int bottomHeight = topPadding + bottomPadding;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomHeight);

        bottomBar.setLayoutParams(params);

        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomPadding);
        gridView.setLayoutParams(gridParams);
        gridView.setPadding(0, 0, 0, 0);

        //设置slideView
        slideView.setBackgroundLayout(headerBar);//打开时,最下面的布局
        slideView.setSlideLayout(bottomBar);//跟着slide移动的布局
        // Closed, the slide shows the top padding plus one row; open, it takes the full bottom
        // height.
        slideView.setCloseHeight(topPadding + itemHeight);
        slideView.setOpenHeight(bottomHeight);

        // An empty history starts with the slide hidden; otherwise the slide keeps its initial
        // state.
        if ((historyAdapter == null) || (historyAdapter.getCount() == 0)) {
            slideView.setState(SlideState.HIDDEN);
        }

        View backLayout = getView().findViewById(GraphIds.iv_title_icon);
        backLayout.setOnClickListener(this);

        String title = getString(R.string.wf_graph_portriat);
        TextView textView = (TextView) getView().findViewById(GraphIds.tv_title);
        textView.setText(title);

    }

    @Override
    public final void onClick(View v) {
        // The tapped view is unclickable for the duration of this call and is made clickable again
        // at the end.
        v.setClickable(false);
        int id = v.getId();
        if (id == GraphIds.layout_camera) {

            showMessageRes(R.string.ga_graph_portrit_camera);

            Bundle extras = new Bundle();
            // Camera and gallery both tag the launch with UseFor ChangeBackground; gallery opens
            // PhotoSelectActivity by name and names GrabCutActivity as its target.
            extras.putString("UseFor", "ChangeBackground");
            ActivityState state = new ActivityState();
            state.setExtras(extras);
            startActivity(state, CameraActivity.class);

        } else if (id == GraphIds.layout_gallery) {

            showMessageRes(R.string.ga_graph_portrit_gallery);

            Bundle extras = new Bundle();
            extras.putString("TargetActivity", "com.galnovio.wonderfie.gui.GrabCutActivity");
            extras.putString("UseFor", "ChangeBackground");
            extras.putBoolean("camera", true);
            extras.putBoolean("ShowHistory", false);
            ActivityState state = new ActivityState();
            state.setExtras(extras);

            startActivityByName(state, "com.galnovio.wonderfie.photo.gui.PhotoSelectActivity");

        } else if (id == GraphIds.iv_title_icon) {//点击后退/取消按钮
            // The title icon hands over to the activity's own back handling.
            getActivity().onBackPressed();

        } else if (id == GraphIds.layout_star) {//点击明星
            // A null state sends the star list through the host's launchActivity.
            startActivity(null, StarListActivity.class);
        }

        v.setClickable(true);
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // In selection mode a tap toggles the item and updates the count; otherwise it opens the
        // item's file in PhotoPreviewActivity, flagged as history.
        if (historyAdapter.isMultiSelectMode()) {
            historyAdapter.toggleSelection(position);
            updateSelectedTitle();
        } else {
            showMessageRes(R.string.ga_graph_portrit_history);
            Bundle extras = new Bundle();
            extras.putString("filepath", historyAdapter.getPathAt(position));
            extras.putBoolean("ChooseUse", true);
            extras.putBoolean("history", true);
            extras.putString("Title", getString(R.string.wf_graph_portriat));
            ActivityState state = new ActivityState();
            state.setExtras(extras);
            startActivity(state, PhotoPreviewActivity.class);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Selection starts only from outside it: the pressed item becomes the sole selection, the
        // adapter switches mode and the title shows a count of 1. Returning true consumes the
        // press so no item click follows, while false is returned in selection mode.
        boolean handled = false;
        if (!historyAdapter.isMultiSelectMode()) {
            historyAdapter.clearSelection();
            historyAdapter.addSelection(position);
            historyAdapter.setMode(2015012201);
            enterSelectionMode(new HistorySelectionCallback(this));
            updateSelectedTitle();
            handled = true;
        }

        return handled;
    }
}
