/*
 * Free-combination magazine screen built from a list fragment in a left drawer and a page-edit
 * fragment in the content area. The list's select and close listeners drive the drawer and the
 * editor. showEditFragment creates or restores the editor and hooks its finish callback. Activity
 * results go to both fragments, and Back is handled in steps before the screen closes.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

public class FreeCombMagMainActivity extends BaseActivity {

	DrawerLayout drawerLayout;
	FreeCombMagListFragment listFragment;
	PageEditFragment editFragment;
	Handler handler = new Handler();

	// 创建或恢复编辑页面
	final void showEditFragment(Bundle savedInstanceState, Bundle arguments) {
		// On a fresh start the editor is created with the given arguments. After recreation the
		// fragment manager has already restored it under the tag "freecombEdit", so it is looked
		// up instead of being added twice.
		if (savedInstanceState == null) {
			editFragment = new PageEditFragment();
			editFragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.replace(ViewResIds.edit_content, editFragment, "freecombEdit").commit();
		} else {
			editFragment = (PageEditFragment) getSupportFragmentManager()
					.findFragmentByTag("freecombEdit");
		}
		// Set on every call, fresh or restored, so the editor always reports back to this activity
		// instance.
		editFragment.setFinishCallback(new EditFragmentListener(this));
		handler.postDelayed(new EditorOpenedRunnable(this), 500L);
	}

	@Override
	protected final String getScreenName() {
		return getString(R.string.ga_freecombmag);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		drawerLayout = (DrawerLayout) this.findViewById(ViewResIds.drawer_layout);
		// The drawer is locked closed against swipes; only code such as onBackPressed opens it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.LEFT);
		drawerLayout.setDrawerListener(new DrawerStateListener(this));
		listFragment = (FreeCombMagListFragment) getSupportFragmentManager()
				.findFragmentById(ViewResIds.news_list);
		// The list is the screen width minus 70 dp. For example, on a 1080-pixel screen where 70
		// dp is 210 px, the list is 870 px wide, so part of the editor stays visible.
		listFragment.getView().getLayoutParams().width = DeviceUtils
				.getScreenWidth(FreeCombMagMainActivity.this)
				- DensityUtil.dip2px(getApplicationContext(), 70.0F);
		listFragment
				.setSelectListener(new ActivityMessageHandler(
						FreeCombMagMainActivity.this, savedInstanceState));
		listFragment.setCloseListener(new CloseDrawerHandler(this));
	}

	@Override
	protected final int getLayoutId() {
		return LayoutResIds.bp_act_free_mag_main;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (listFragment != null) {
			listFragment.onActivityResult(requestCode, resultCode, data);
		}
		if (editFragment != null) {
			editFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back is handled in steps. First it opens the drawer if it is closed. Next, the list may
		// use it to leave edit mode. Only then are the selected images cleared and the activity
		// finished.
		if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.openDrawer(Gravity.LEFT);
			return;
		}
		if (listFragment != null && listFragment.tryExitEditMode()) {
			return;
		}
		// 清空选中的图片
		if (listFragment != null) {
			listFragment.deleteImages();
		}

		finish();
	}

}
