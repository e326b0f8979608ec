/*
 * Screen listing magazine templates: a horizontal category list above a grid, with a menu entry
 * that opens a manager screen. initViews binds the views, wires the category callback and grid
 * clicks, starts a forced reload of the list through MagazineController, and schedules a further
 * setup step 300 ms later. A refresh broadcast repeats the reload and redraws the grid. Pausing
 * clears the image loader's memory cache and detaches download listeners, and resuming redraws
 * both adapters.
 */
package com.galnovio.wonderfie.source.mag;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.template.download.DownloadManager;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.horizontallist.HListView;
import com.galnovio.wonderfiesource.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MagazineTemplateActivity extends BaseActivity {

  /**
   * Created on the first call to getImageDisplayer and meant to be read through that method.
   */
  ImageDisplayer imageLoader;
  TextView titleView;
  HListView categoryList;
  /**
   * adapter and gridAdapter are not assigned in this class, hence the null checks in onResume.
   */
  MagazineListAdapter adapter;
  GridView gridView;
  MagazineTemplateAdapter gridAdapter;
  List<TemplateObject> templates;

  /**
   * Lazily creates the image displayer with a gray placeholder.
   */
  ImageDisplayer getImageDisplayer() {
    if (imageLoader == null) {
      imageLoader = new ImageDisplayer(StoragePaths.getBasePath(), new ColorDrawable(Color.GRAY), (byte) 0);
    }
    return imageLoader;
  }

  @Override
  protected final void registerActions(final IntentFilter filter) {
    // Registers the single action that onBroadcast handles.
    addAction("com.galnovio.wonderfie.action.mag.temp.refresh", filter);
  }

  @Override
  protected final void onBroadcast(final Context context, final Intent intent) {
    String action = intent.getAction();
    if ("com.galnovio.wonderfie.action.mag.temp.refresh".equals(action)) {
      loadTemplates();
      // The grid has no adapter until one is set, so the check comes before the cast and notify.
      if (gridView != null && gridView.getAdapter() != null) {
        ((MagazineTemplateAdapter) gridView.getAdapter()).notifyDataSetChanged();
      }
    }
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.wftemp_mag;
  }

  @Override
  protected final String getScreenName() {
    return getString(R.string.ga_template_magazine);
  }

  @Override
  protected final String getSubtitle() {
    return getString(R.string.wf_source_magazine_title);
  }

  @Override
  protected final void initViews(final Bundle savedInstanceState) {
    titleView = (TextView) findViewById(R.id.mag_title);
    categoryList = (HListView) findViewById(R.id.mag_category_list);
    gridView = (GridView) findViewById(R.id.mag_grid);

    categoryList.setItemSelectedCallback(new HorizontalMagazineClickListener(this));
    loadTemplates();

    gridView.setOnItemClickListener(new MagazineItemClickListener(this));

    // GridView shows this view while its adapter is missing or empty.
    gridView.setEmptyView(findViewById(R.id.mag_empty));

    // Runs the remaining setup 300 ms after the views are bound. A Handler made this way posts to
    // the thread running initViews.
    new Handler().postDelayed(new MagazineTemplateInitRunnable(this), 300);
  }

  /**
   * Reloads the magazine template list.
   */
  private void loadTemplates() {
    // Each call builds a new request and controller. Forced reload is set on every call, including
    // the one from the refresh broadcast.
    LoadRequest request = new LoadRequest();
    request.setForceReload(true);
    new MagazineController(this).load(2015052101, request, new MagazineListCallback(this));
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.mag_template, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    // Returns false even when the manage item was handled.
    if (item.getItemId() == R.id.menu_manage) {
      startActivity(MagazineTemplateManagerActivity.class);
    }
    return false;
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the foreground clears cached bitmaps and detaches download listeners. onResume only
    // notifies the adapters, so items are redrawn from the data they already hold.
    ImageLoader.getInstance().clearMemoryCache();
    DownloadManager.getInstance().detachListeners();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
    if (gridAdapter != null) {
      gridAdapter.notifyDataSetChanged();
    }
  }
}
