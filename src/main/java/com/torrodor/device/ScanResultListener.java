/*
 * Filters each batch of scanned devices against the product type chosen for the screen and shows
 * the matches in the dock and remote lists. A dock is kept only when its version string is one of
 * those accepted for that type. Remotes are filtered the same way, and only for products that
 * DeviceMatcher marks as supported. Matches replace the activity's lists: the adapters are created
 * on the first result and redrawn afterwards, and each list is sized to fit at least three rows.
 * Scan state changes update the button text, the progress bar and the scanning flag.
 */
package com.torrodor.device;

import android.view.View;

import com.torrodor.adapter.DeviceListAdapter;
import com.torrodor.ble.DeviceInfo;
import com.torrodor.ble.ScanListener;
import com.torrodor.devicecheck.DeviceMatcher;
import com.galnovio.gw.R;

import java.util.ArrayList;
import java.util.List;

final class ScanResultListener implements ScanListener
{
	final ScanList activity;

	ScanResultListener(ScanList activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDevicesFound(List<DeviceInfo> dockList, List<DeviceInfo> remoteList)
	{
		// 检查 扫描到的 列表清单是不是跟要的设备符合
		List<DeviceInfo> tmpDockList = new ArrayList<DeviceInfo>();
		// The match list is rebuilt from scratch for every batch, so a device missing from a later
		// batch leaves the list.
		for (DeviceInfo di : dockList)
		{
			// 取当前选择的产品的类型
			String type = activity.deviceType;
			
			// 获取 设备版本
			String version = di.getVersion();
			// A null version is treated as empty, and an empty version never matches any type.
			if (version == null)
			{
				version = "";
			}
			
			boolean matchDeviceType = false;
			
			// 匹配设备类型
			if (version.length() > 0)
			{
				// Each branch pairs one product type with its accepted versions. Most compare
				// exactly, but the gimbal branch ignores case. A type with no branch never
				// matches, so its dock list stays empty.
				if (type.equals("Fiebot") && version.equals("FieBot-Dock"))
				{
					matchDeviceType = true;	// Fiebot选择Fiebot-Dock
				}
				else if (type.equals("Fiebot2L") && (version.equals("FieBot-Dock2L") || version.equals("FieBot-Dock")))
				{
					matchDeviceType = true;	// Fiebot2L选择Fiebot-Dock2L/Fiebot-Dock
				}
				else if ((type.equals("Gimbal") || type.equals("Gimbal_NoRemote")) && (version.equalsIgnoreCase("Gimbal-Dock") || version.equalsIgnoreCase("Gimbal-Dock2") || version.equalsIgnoreCase("SwiftCam-Live") || version.equalsIgnoreCase("RK-S8")))
				{
					matchDeviceType = true;	// Gimbal或者Gimbal_NoRemote选择 Gimbal-Dock/Gimbal-Dock2/SwiftCam-Live/RK-S8
				}
				else if (type.equals("Gimbal-D1") && version.equals("Gimbal-D1"))
				{
					matchDeviceType = true;	// Gimbal-D1选择Gimbal-D1
				}
				else if (type.equals("Genie_Ading") && version.equals("Genie-Dock"))
				{
					matchDeviceType = true;	// Genie_Ading选择Genie-Dock
				}
				else if (type.equals("Genie_QinAiPai") && version.equals("Genie-Dock"))
				{
					matchDeviceType = true;	// Genie_QinAiPai选择Genie-Dock
				}
				else if (type.equals("Genie_FollowMe") && version.equals("Genie-Dock"))
				{
					matchDeviceType = true;	// Genie_FollowMe选择Genie-Dock
				}
				else if (type.equals("SR04") && version.equals("Genie-Dock"))
				{
					matchDeviceType = true;	// SR04，选择Genie-Dock
				}
				else if (type.equals("GenieIR") && version.equals("GenieIR-Dock"))
				{
					matchDeviceType = true; // GenieIR，选择GenieIR-Dock
				}
				else if (type.equals("GenieRF") && (version.equals("Genie-Dock2") || version.equals("X Selfie-Dock") || version.equals("Picbot-Dock") || version.equals("FM360-Dock")))
				{
					matchDeviceType = true; // GenieRF，选择Genie-Dock2/X Selfie-Dock/Picbot-Dock/FM360-Dock
				}
				else if ((type.equals("A-Fu") || type.equals("A-Fu") ) && (version.equals("Genie-AFu2") || version.equals("A-Fu")))
				{
					matchDeviceType = true; // A-Fu选择Genie-AFu2/A-Fu
				}
				else if (type.equals("Selfie-Stick") && (version.equals("Stick-Robot") || version.equals("Stick-RobotS")))
				{
					matchDeviceType = true;	// SelfieStick选择的是Stick-Robot/Stick-RobotS			
				}
				else if (type.equals("Stick-Agan") && (version.equals("Stick-Robot") || version.equals("Stick-RobotS")))
				{
					matchDeviceType = true;	// Stick-Agan选择的是Stick-Robot / Stick-RobotS			
				}
			}

			if (matchDeviceType)
			{
				tmpDockList.add(di);
			}
		}
		// Both views are nulled in onDestroy, so batches that arrive afterwards only run the
		// filter and change no views.
		if (activity.dockList != null && activity.displayMetrics != null)
		{
			// The list is refilled in place so it stays the same object the adapter was built on,
			// and notifyDataSetChanged then shows the new items.
			if (activity.dockDevices == null)
			{
				activity.dockDevices = new ArrayList<DeviceInfo>();
			}
			else
			{
				activity.dockDevices.clear();
			}
			activity.dockDevices.addAll(tmpDockList);
			// On the first result the adapter is built over a fresh list of the matches, and that
			// list becomes dockDevices.
			if (activity.dockAdapter == null)
			{
				activity.dockDevices = new ArrayList<DeviceInfo>();
				activity.dockDevices.addAll(tmpDockList);
				activity.dockAdapter = new DeviceListAdapter(activity, activity.dockDevices, activity.bleManager);
				// Display mode 0 is used for docks and 1 for remotes.
				activity.dockAdapter.setDisplayMode(0);
				activity.dockList.setAdapter(activity.dockAdapter);
			}
			else
			{
				activity.dockAdapter.notifyDataSetChanged();
			}
			int items = activity.dockDevices.size();
			// Row height is 61.5 density-independent pixels converted to pixels and truncated; at
			// density 2.0 that is 123 px.
			int height = (int) (activity.displayMetrics.density * 61.5D);
			// The list is always at least three rows tall. At density 2.0, two matches still get
			// 369 px, while five matches get 615 px.
			if (items <= 3)
			{
				activity.dockList.getLayoutParams().height = 3 * height;
			}
			else
			{
				activity.dockList.getLayoutParams().height = items * height;
			}
		}

		// 检查是否属于支持遥控器的产品 和Dock一样的检查
		if (DeviceMatcher.isSupportedProduct(activity.deviceType))
		{
			List<DeviceInfo> tmpRemoteList = new ArrayList<DeviceInfo>();
			for (DeviceInfo di : remoteList)
			{
				String type = activity.deviceType;
				String version = di.getVersion();
				if (version == null)
				{
					version = "";
				}

				boolean matchDeviceType = false;

				if (version.length() > 0)
				{
					// Only branches that set true add a remote. A branch that sets false excludes
					// its type explicitly, with the same result as a type that has no branch.
					if (type.equals("Fiebot") && version.equals("FieBot-Rmt"))
					{
						matchDeviceType = true;	// Fiebot选择Fiebot-Rmt
					}
					else if (type.equals("Fiebot2L") && version.equals(""))
					{
						matchDeviceType = false;
					}
					else if (type.equals("Gimbal_NoRemote"))
					{
						matchDeviceType = false;
					}
					else if ((type.equals("Gimbal") || type.equals("Gimbal-D1")) && (version.equals("Gimbal-Remote") || version.equals("FieBot-Rmt") || version.equals("Genie-Rmt")))
					{
						matchDeviceType = true;	// Gimbal或者Gimbal-D1选择Gimbal-Remote / FieBot-Rmt / Genie-Rmt
					}
					else if (type.equals("Genie_Ading") && version.equals("Genie-Rmt"))
					{
						matchDeviceType = true;	// Genie_Ading选择Genie-Rmt
					}
					else if (type.equals("Genie_QinAiPai") && version.equals("Genie-Rmt"))
					{
						matchDeviceType = true;	// Genie_QinAiPai选择Genie-Rmt
					}
					else if (type.equals("Genie_FollowMe") && version.equals("Genie-Rmt"))
					{
						matchDeviceType = true;	// Genie_FollowMe选择Genie-Rmt
					}
					else if (type.equals("SR04") && version.equals("Genie-Rmt"))
					{
						matchDeviceType = true;	// SR04，选择Genie-Rmt
					}
					else if (type.equals("GenieIR"))
					{
						matchDeviceType = false; // GenieIR，过滤
					}
					else if (type.equals("GenieRF"))
					{
						matchDeviceType = false; // GenieRF，过滤
					}
					else if ((type.equals("A-Fu") || type.equals("A-Fu") ))
					{
						matchDeviceType = false; // A-Fu，过滤
					}
					else if (type.equals("Selfie-Stick") && (version.equals("Stick-Robot") || version.equals("Stick-RobotS")))
					{
						matchDeviceType = false;	// SelfieStick，过滤
					}
					else if (type.equals("Stick-Agan") && (version.equals("Stick-Robot") || version.equals("Stick-RobotS")))
					{
						matchDeviceType = false;	// Stick-Agan，过滤
					}
				}

				if (matchDeviceType)
				{
					tmpRemoteList.add(di);
				}
			}

			// The remote list is refreshed the same way as the dock list: refilled in place,
			// adapter created on first use, and height of at least three rows.
			if (activity.remoteList != null && activity.displayMetrics != null)
			{
				if (activity.remoteDevices == null)
				{
					activity.remoteDevices = new ArrayList<DeviceInfo>();
				}
				else
				{
					activity.remoteDevices.clear();
				}
				activity.remoteDevices.addAll(tmpRemoteList);
				if (activity.remoteAdapter == null)
				{
					activity.remoteDevices = new ArrayList<DeviceInfo>();
					activity.remoteDevices.addAll(tmpRemoteList);
					activity.remoteAdapter = new DeviceListAdapter(activity, activity.remoteDevices, activity.bleManager);
					activity.remoteAdapter.setDisplayMode(1);
					activity.remoteList.setAdapter(activity.remoteAdapter);
				}
				else
				{
					activity.remoteAdapter.notifyDataSetChanged();
				}
				int items = activity.remoteDevices.size();
				int height = (int) (activity.displayMetrics.density * 61.5D);
				if (items <= 3)
				{
					activity.remoteList.getLayoutParams().height = 3 * height;
				}
				else
				{
					activity.remoteList.getLayoutParams().height = items * height;
				}
			}
		}
	}

	@Override
	public final void onScanStateChanged(boolean isScanning)
	{
		activity.logClassName();
		// The button text names the action the next tap will take: stop while scanning, start
		// otherwise.
		if (isScanning)
		{
			activity.scanButton.setText(activity.getString(R.string.deviceScanStop));
			activity.scanProgress.setVisibility(View.VISIBLE);
		}
		else
		{
			activity.scanButton.setText(activity.getString(R.string.deviceScanStart));
			activity.scanProgress.setVisibility(View.GONE);
		}
		// ScanToggleListener reads this flag to choose between stopping and starting a scan.
		activity.scanning = isScanning;
	}
}
