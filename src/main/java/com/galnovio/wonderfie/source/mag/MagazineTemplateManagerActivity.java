/*
 * Screen for managing downloaded magazine templates in a grid with multi-select. initViews asks
 * MagazineController for the downloaded list, and ManagerLoadCallback then fills templates and the
 * adapter. The delete menu item sends the selected templates back through the controller, and
 * ManagerDeleteCallback then refreshes the grid or closes the screen. The adapter and templates
 * fields are shared with those callbacks and stay null until the first result arrives.
 */
package com.galnovio.wonderfie.source.mag;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfiesource.R;

import java.util.List;

public class MagazineTemplateManagerActivity extends BaseActivity {

	GridView gridView;
	/**
	 * Null until the first load result arrives, which is why the menu handlers check it.
	 */
	MagazineCheckAdapter adapter;
	List<TemplateObject> templates;

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_template_magazine_manager);
	}

	@Override
	protected final String getSubtitle() {
		return getString(R.string.wf_source_manage);
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.source_manage;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		gridView = (GridView) findViewById(R.id.source_manage_grid);
		gridView.setEmptyView(findViewById(R.id.tv_empty));
		((TextView) findViewById(R.id.tv_bottom_shadow)).setTextColor(Color.WHITE);

        // load the downloaded magazine templates
        LoadRequest request = new LoadRequest();
        request.setForceReload(true);
        MagazineController controller = new MagazineController(this);
        // The result goes to ManagerLoadCallback, which creates the adapter on its first call.
        controller.load(2015052301, request, new ManagerLoadCallback(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// the menu is only shown when downloaded templates of this type exist
		DownloadedTemplateStore store = new DownloadedTemplateStore();
		// Counts rows in downloaded_mstr with downloaded_type 4; this check runs when the options
		// menu is created.
		boolean hasTemplate = store.count2("downloaded_mstr", "downloaded_type=4", null) > 0;
		if (hasTemplate) {
			getMenuInflater().inflate(R.menu.source_manager, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.source_manager_select) {
			trackEvent(R.string.ga_select_all);
			if (adapter != null) {
				adapter.selectAll();
			}
		} else if (id == R.id.source_manager_delete) {
			// This local templates shadows the field; only the selected entries are sent for
			// deletion, and nothing is sent when none is selected.
			List<TemplateObject> templates = adapter != null ? adapter.getSelected() : null;
            if (templates != null && templates.size() != 0) {
                LoadRequest request = new LoadRequest(templates);
                request.setForceReload(true);
                request.setUseCache(true);
                MagazineController controller = new MagazineController(this);
                controller.load(2015052302, request, new ManagerDeleteCallback(this));
            }
		}
		// Returns false for every item, including the handled ones.
		return false;
	}

}
