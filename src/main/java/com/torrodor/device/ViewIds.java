package com.torrodor.device;

import com.galnovio.gw.R;

/**
 * View ids of the device screens (Connect, ScanList, the device list popup, the guide), as names
 * of the generated R.
 */
final class ViewIds {

	// gw_activity_connect: the views Connect gives its click handler
	static final int dockButton = R.id.deviceImage;
	static final int remoteButton = R.id.remoteImage;
	static final int deviceListButton = R.id.subtitle;
	static final int doneButton = R.id.title;
	static final int disconnectButton = R.id.notice;

	// gw_scan_list: ScanList
	static final int back_icon = R.id.back_icon;
	static final int next_button = R.id.next_button;
	static final int scan_button = R.id.scan_button;
	static final int scan_progress = R.id.scan_progress;
	static final int remote_title = R.id.remote_title;
	static final int dock_list = R.id.dock_list;
	static final int remote_list = R.id.remote_list;

	// gw_device_list_popup and its rows: DeviceListPopup
	static final int emptyView = R.id.device_list_empty;
	static final int closeButton = R.id.device_list_close;
	static final int popupPanel = R.id.device_list_panel;
	static final int popupArrow = R.id.device_list_arrow;
	static final int connectedMark = R.id.device_connected_mark;

	// gw_guide_page: GuidePageFragment
	static final int guide_image = R.id.guide_image;
}
