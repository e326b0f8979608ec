package com.torrodor.device;

import com.galnovio.gw.R;

/**
 * Colours of the device screens, as names of the generated R.
 */
final class Colors {

	static final int selectedItem = R.color.gw_device_selected_item;
}
