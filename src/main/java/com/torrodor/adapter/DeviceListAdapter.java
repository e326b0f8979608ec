/*
 * Shows a list of BLE devices. Each row gets an icon chosen from the device's version text, that
 * same text as its title, a badge and a progress spinner. A row counts as selected when saved
 * preferences, looked up by the item's label, mark it as the dock (display mode 0) or the remote
 * (mode 1). The badge then shows only if the BleDockManager reports that kind of device as
 * connected. The list is held by reference, not copied.
 */
package com.torrodor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrodor.ble.BleDockManager;
import com.torrodor.ble.DeviceInfo;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.lib.PrefHelper;
import com.galnovio.gw.R;

import java.util.List;

public final class DeviceListAdapter extends BaseAdapter {

	private List<DeviceInfo> items;

	private Context context;

	private LayoutInflater inflater;

	private boolean showProgress = false;

	/**
	 * 0 reads the dock selection and 1 the remote selection; any other value leaves every row
	 * unselected.
	 */
	private int displayMode = 0;
	private BleDockManager checker;

	public DeviceListAdapter(Context context, List<DeviceInfo> items,
			BleDockManager checker) {
		super();
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.checker = checker;
	}

	public void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the list asks for no rows.
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int index) {
		return this.items != null ? this.items.get(index) : null;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(
					R.layout.allproj_devicelistitem, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.allproj_devicelistitem_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.allproj_devicelistitem_description);
			holder.progress = (ProgressBar) convertView
					.findViewById(R.id.allproj_devicelistitem_progree);
			holder.badge = (ImageView) convertView
					.findViewById(R.id.allproj_devicelistitem_selected);
			// The holder is kept in the row's tag, so reused rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DeviceInfo item = this.items.get(index);
		String deviceTitle = null;
		String deviceName = item.getVersion();
		// The checks run in order and the first match wins. The Stick names ignore case, the
		// FieBot names must match exactly, and anything else gets the generic icon.
		if (DeviceMatcher.isGimbalDockName(deviceName)) {
			holder.icon.setImageResource(R.drawable.allproj_device_gimbal_small);
		} else if (DeviceMatcher.isGimbalD1DockName(deviceName)) {
			holder.icon
					.setImageResource(R.drawable.allproj_device_gimbal_biaxial_small);
		} else if ("Stick-Robot".equalsIgnoreCase(deviceName)
				|| "Stick-RobotS".equalsIgnoreCase(deviceName)) {
			holder.icon
					.setImageResource(R.drawable.allproj_magicwand_device_small);
		} else if ("FieBot-Dock".equals(deviceName)
				|| "FieBot-Dock2L".equals(deviceName)) {
			holder.icon.setImageResource(R.drawable.allproj_device_dock_small);
		} else {
			holder.icon.setImageResource(R.drawable.allproj_device_genie_small);
		}

		deviceTitle = item.getVersion();
		holder.title.setText(deviceTitle);

		boolean isItemSelected = false;

		if (this.displayMode == 0) {
			isItemSelected = PrefHelper.isSelectedDock(context, item.getLabel());
		} else if (this.displayMode == 1) {
			isItemSelected = PrefHelper.isSelectedRemote(context,
					item.getLabel());
		}
		holder.title.setTextColor(context.getResources().getColor(
				R.color.allproj_dock_connected_color));
		// Every branch sets the badge, because a reused row keeps the previous row's state. A row
		// that is selected and connected shows the badge, a selected row that is not connected
		// removes it with GONE, and an unselected row hides it with INVISIBLE so it still takes
		// its space.
		if (isItemSelected) {
			boolean isCurrentConnected = false;
			if (this.checker != null) {
				if (this.displayMode == 0) {
					isCurrentConnected = this.checker.isDockConnected();
				} else if (this.displayMode == 1) {
					isCurrentConnected = this.checker.isRemoteConnected();
				}
			}
			if (isCurrentConnected) {
				holder.badge.setVisibility(View.VISIBLE);
			} else {
				holder.badge.setVisibility(View.GONE);
			}
		} else {
			holder.badge.setVisibility(View.INVISIBLE);
		}

		// The spinner needs both the flag and a selected row, so while showProgress is on only
		// selected rows spin.
		if (this.showProgress && isItemSelected) {
			holder.progress.setVisibility(View.VISIBLE);
		} else {
			holder.progress.setVisibility(View.GONE);
		}

		return convertView;
	}

}
