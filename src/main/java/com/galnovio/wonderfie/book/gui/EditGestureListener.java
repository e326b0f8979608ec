/*
 * Gesture handling for one picture slot on the edit page, keyed by a slot position and an anchor
 * view. onDown records in panelHidden whether hiding the editor or the font panel actually closed
 * something. onSingleTapConfirmed uses that record, so a tap that only dismissed a panel does not
 * also open the menu. Otherwise a tap builds a modal ListPopupWindow of five entries whose clicks
 * go to PopupMenuItemClickListener, which reads this listener's position and editor.
 */
package com.galnovio.wonderfie.book.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.SimpleAdapter;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles gestures on one picture slot. Down clears selections, long press hands off to
 * openEffectPanel(), and a single tap opens the edit menu.
 */
final class EditGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MagEditFragment editor;
	private View anchorView;
	/**
	 * Set on each down event. It is true when that down closed the editor or the font panel,
	 * because by the time the tap is confirmed both may already be hidden.
	 */
	private boolean panelHidden;
	/**
	 * Slot index passed to pickPhoto, startImageEditor and openEffectPanel; it is package-visible
	 * so PopupMenuItemClickListener can read it.
	 */
	int position;

	public EditGestureListener(MagEditFragment magEditFragment,
			View anchorView, int position) {
		editor = magEditFragment;
		this.anchorView = anchorView;
		this.position = position;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		editor.clearLayerSelection();
		editor.clearTextSelection();
		panelHidden = editor.hideEditor();
		// The hide call sits left of || so it always runs. With the operands swapped, a true
		// panelHidden would skip hiding the font panel.
		panelHidden = editor.hideFontPanel() || panelHidden;

		return super.onDown(e);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);

		// Panels are hidden and closeCallback notified before openEffectPanel() runs with this slot's
		// position and anchor.
		editor.hideEditor();
		editor.hideFontPanel();

		if (editor.closeCallback != null) {
			editor.closeCallback.deliver(null);
		}

		editor.openEffectPanel(position, anchorView);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Logger.debug(getClass(), "single tap");
		boolean hide = panelHidden;
		// Same ordering here: each hide call runs before the short-circuit test, so both panels
		// are hidden whatever the earlier result.
		hide = editor.hideEditor() || hide;
		hide = editor.hideFontPanel() || hide;

		if (hide) {
			// a panel was just hidden, don't show the menu
			if (editor.closeCallback != null) {
				editor.closeCallback.deliver(null);
			}

			return super.onSingleTapConfirmed(e);
		}

		FragmentActivity activity = editor.getActivity();
		final ListPopupWindow popup = new ListPopupWindow(activity);
		Drawable d = editor.getResources().getDrawable(
				R.drawable.basic_list_selector);
		popup.setListSelector(d);
		popup.setBackgroundDrawable(editor.getResources().getDrawable(
				R.drawable.basic_pop_menu_light_bg));
		popup.setOnItemClickListener(new PopupMenuItemClickListener(this, popup));

		popup.setModal(true);

		Context context = WFApp.getInstance();
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		Map<String, Object> perMap = null;
		perMap = new HashMap<String, Object>();
		perMap.put("img", R.drawable.mag_ic_edit_menu_replace);
		perMap.put("name", editor.getString(R.string.wf_book_make_img_replace));
		dataList.add(perMap);

		perMap = new HashMap<String, Object>();
		perMap.put("img", R.drawable.mag_ic_edit_menu_people);
		perMap.put("name", editor.getString(R.string.wf_graph_portriat));
		dataList.add(perMap);

		perMap = new HashMap<String, Object>();
		perMap.put("img", R.drawable.mag_ic_edit_menu_filter);
		perMap.put("name", editor.getString(R.string.wf_graph_filter));
		dataList.add(perMap);

		perMap = new HashMap<String, Object>();
		perMap.put("img", R.drawable.mag_ic_edit_menu_change);
		perMap.put("name", editor.getString(R.string.wf_graph_synthesis_photo));
		dataList.add(perMap);

		perMap = new HashMap<String, Object>();
		perMap.put("img", R.drawable.mag_ic_edit_menu_text);
		perMap.put("name", editor.getString(R.string.wf_book_make_text_add));
		dataList.add(perMap);

		// The from/to arrays bind each map's "img" key to menu_icon and its "name" key to
		// menu_name. The list order fixes the item positions that PopupMenuItemClickListener
		// switches on, from 0 for replace to 4 for add text.
		SimpleAdapter adapter = new SimpleAdapter(context, dataList,
				LayoutResIds.popup_menu_item, new String[] { "img", "name" },
				new int[] { ViewResIds.menu_icon, ViewResIds.menu_name });
		popup.setAdapter(adapter);

		// X is the anchor's horizontal center minus 60 dp, which is half of the 120 dp width set
		// below. Example at density 2.0: 60 dp is 120 px, so left 100 and width 400 give X = 100 +
		// 200 - 120 = 180.
		int getPosX = anchorView.getLeft() + anchorView.getWidth() / 2
				- DensityUtil.dip2px(WFApp.getInstance(), 60);
		// Y is the anchor's vertical center and is negated when applied, so the popup is moved up.
		// Example: top 50 and height 300 give an offset of -200.
		int getPosY = anchorView.getTop() + anchorView.getHeight() / 2;

		popup.setHorizontalOffset(getPosX);
		popup.setVerticalOffset(-getPosY);

		if (anchorView != null) {
			popup.setAnchorView(anchorView);
		}
		popup.setWidth(DensityUtil.dip2px(editor.getActivity(), 120));

		popup.show();

		return super.onSingleTapConfirmed(e);
	}
}
