package com.torrodor.device;

import com.galnovio.gw.R;

/**
 * Layouts of the device screens, as names of the generated R.
 */
final class Layouts {

	static final int scan_list = R.layout.gw_scan_list;
	static final int deviceHeaderItem = R.layout.gw_device_header_item;
	static final int deviceItem = R.layout.gw_device_item;
	static final int guide_page = R.layout.gw_guide_page;
}
