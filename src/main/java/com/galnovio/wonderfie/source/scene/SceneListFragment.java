/*
 * Shows the scene shop grid inside a pull-to-refresh layout and loads its templates through a
 * TemplateActionHandler. The host sets the operation and the page before the fragment is attached.
 * Once the activity exists, the fragment wires the grid, registers a refresh listener and posts a
 * SceneRefreshRunnable. loadTemplates is the static entry that sends the request, and
 * SceneLoadCallback receives its result. Views and the list are dropped in onDestroy.
 */
package com.galnovio.wonderfie.source.scene;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.galnovio.wonderfie.async.AsyncLoader;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.template.download.DownloadManager;
import com.galnovio.wonderfie.template.action.TemplateActionHandler;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.view.CustomGridRefreshLayout;
import com.galnovio.wonderfie.view.GridViewWithHeaderAndFooter;
import com.galnovio.wonderfiesource.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public final class SceneListFragment extends BaseFragment {

    int page;
    AsyncLoader templateLoader;
    String operation;
    CustomGridRefreshLayout gridRefreshLayout;
    GridViewWithHeaderAndFooter gridView;
    SceneAdapter adapter;
    List<TemplateObject> templateObjects;

    /**
     * Sends the operation as "op" and the page as "type" with reload forced. The loader is created
     * on first use and kept for later calls.
     */
    static void loadTemplates(SceneListFragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("op", fragment.operation);
        bundle.putInt("type", fragment.page);
        LoadRequest request = new LoadRequest(bundle);
        request.setForceReload(true);
        if (fragment.templateLoader == null) {
            fragment.templateLoader = new TemplateActionHandler(fragment.getActivity());
        }
        fragment.templateLoader.load(20141171, request, new SceneLoadCallback(fragment));
    }

    public final void setOperation(String operation) {
        this.operation = operation;
    }

    public final void resetToFirstPage() {
        page = 1;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.wf_source_fragment_scene;
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gridRefreshLayout = (CustomGridRefreshLayout) getView().findViewById(R.id.grid_rf_layout);
        gridView = (GridViewWithHeaderAndFooter) getView().findViewById(R.id.grid_view);
        // remove load more
        gridRefreshLayout.setLoadMoreEnabled(false);
        gridRefreshLayout.setGridView(gridView);
        // Image loading pauses while the grid is flung but not during a normal scroll.
        gridRefreshLayout.setScrollListener(
                new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        gridRefreshLayout.setOnRefreshListener(new SceneRefreshListener(this));

        // Posting runs the first refresh after onActivityCreated returns, once the layout is
        // attached.
        gridRefreshLayout.post(new SceneRefreshRunnable(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        gridRefreshLayout = null;
        gridView = null;
        templateObjects = null;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Download listeners are detached whenever the fragment leaves the foreground.
        DownloadManager.getInstance().detachListeners();
    }
}
