/*
 * Shows the dock and remote devices found by BLE scanning and lets the user connect to one of
 * each. initialize wires the buttons and list listeners and creates the BleDockManager. It then
 * registers the failure callbacks and starts a scan whose results ScanResultListener filters into
 * dockDevices and remoteDevices. The helper listeners and callbacks read and write this activity's
 * package-private fields directly, so those fields are shared state. onPause stops scanning, and
 * onDestroy drops the references, after which the callbacks that check for a null adapter do
 * nothing.
 */
package com.torrodor.device;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torrodor.adapter.DeviceListAdapter;
import com.torrodor.ble.BleDockManager;
import com.torrodor.ble.DeviceInfo;
import com.torrodor.ble.ScanListener;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.lib.BaseDeviceActivity;

import java.util.List;

public class ScanList extends BaseDeviceActivity
{
	/**
	 * Holds the filtered docks in the order the scanner reported them. It is rebuilt on each scan
	 * result and indexed by list position when a row is tapped.
	 */
	List<DeviceInfo>		dockDevices;
	DeviceListAdapter		dockAdapter;
	ListView				dockList;
	TextView				scanButton;	// 有text字段
	ProgressBar				scanProgress;

	private TextView		remoteHeader;
	
	List<DeviceInfo>		remoteDevices;
	DeviceListAdapter		remoteAdapter;
	ListView				remoteList;
	
	DisplayMetrics			displayMetrics;
	String					deviceType;

	/**
	 * Created in initialize, used by every click and scan handler, and set to null in onDestroy.
	 */
	BleDockManager			bleManager;

	/**
	 * Mirrors the last scan state reported to ScanResultListener, and decides whether the scan
	 * button stops or starts a scan.
	 */
	boolean					scanning			= false;
	/**
	 * These click times let the item listeners ignore taps within one second of the last tap.
	 * initialize sets them to the start time, so taps in the first second are ignored too.
	 */
	long					lastDockClickTime	= 0;
	long					lastRemoteClickTime	= 0;

	@Override
	protected final void initialize()
	{
		// 获取layout布局
		setContentView(Layouts.scan_list);
		// 获取产品类型
		deviceType = ProductPrefs.getChoiceProduct(this);
		// The screen density from these metrics sets the list row heights in ScanResultListener.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// 获取layout中的控件
		// 返回键		确定键			扫描键		扫描Progress Bar
		ImageView backIcon = (ImageView) findViewById(ViewIds.back_icon);
		TextView nextButton = (TextView) findViewById(ViewIds.next_button);
		scanButton = (TextView) findViewById(ViewIds.scan_button);
		scanProgress = (ProgressBar) findViewById(ViewIds.scan_progress);
		// 设置控件 返回键 确定键 扫描键 的监听器
		backIcon.setOnClickListener(new ScanCloseListener(this));
		nextButton.setOnClickListener(new ConfirmClickListener(this));
		scanButton.setOnClickListener(new ScanToggleListener(this));

		// 遥控器标题		Docking列表
		remoteHeader = (TextView) findViewById(ViewIds.remote_title);
		dockList = (ListView) findViewById(ViewIds.dock_list);
		// 遥控器列表
		remoteList = (ListView) findViewById(ViewIds.remote_list);

		// 记录点击时间
		lastDockClickTime = System.currentTimeMillis();
		lastRemoteClickTime = System.currentTimeMillis();
		// 给list列表加入OnItemClickListener
		dockList.setOnItemClickListener(new DockItemClickListener(this));
		remoteList.setOnItemClickListener(new RemoteItemClickListener(this));

		// 构建BLE管理器
		bleManager = new BleDockManager(this);
		// Callbacks are registered and visibility is set only when BLE is supported and ready; the
		// scan below starts in every case.
		boolean support = this.bleManager.initBluetooth();
		if (!support)
		{
			Toast.makeText(this, "Device doesn't have BLE support!", Toast.LENGTH_LONG).show();
		}
		else if (!this.bleManager.isBluetoothReady())
		{
			Toast.makeText(this, "error_bluetooth_not_supported", Toast.LENGTH_LONG).show();
			finish();
		}
		else
		{
			this.bleManager.setDockDisconnectCallback(new DockConnectFailCallback(this));
			this.bleManager.setRemoteConnectCallback(new RemoteConnectFailCallback(this));
			refreshVisibility();
		}
		
		// 开始扫描
		this.bleManager.startScan(this.createScanCallback());

		logClassName();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		logClassName();
		// Scanning stops whenever the screen leaves the foreground, and the scan button can start
		// it again.
		this.bleManager.stopScan();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		logClassName();
		
		// 把显示的内容 释放
		dockList = null;
		remoteList = null;
		
		dockDevices = null;
		remoteDevices = null;
		dockAdapter = null;
		remoteAdapter = null;
		
		scanButton = null;
		scanProgress = null;
		displayMetrics = null;
		
		bleManager = null;
		
		// 把内容设置为空
		setContentView(new View(this));
			
		// 强制回收内存;
        System.gc();
        System.runFinalization();
	}

	@Override
	protected void onStop() {
		super.onStop();
		logClassName();
	}

	/**
	 * 针对不同产品 对界面如何显示的设定
	 */
	final void refreshVisibility()
	{
		StringBuilder message = new StringBuilder("deviceIsGenie2 :");
		boolean deviceIsGenie2;
		// A dock counts only when a client exists and reports connected. Its name is then compared
		// with one fixed string.
		if (bleManager.getDockClient() != null && bleManager.getDockClient().connected)
		{
			String dockName = bleManager.getDockClient().getDeviceName();
			logClassName();
			deviceIsGenie2 = "GenieIR-Dock".equals(dockName);
		}
		else
		{
			deviceIsGenie2 = false;
		}
		message.append(deviceIsGenie2);
		logClassName();

		// 支持遥控器的产品，Remote选项+列表显示
		if (!DeviceMatcher.isSupportedProduct(deviceType))
		{
			if (bleManager.getRemoteClient().connected)
			{
				bleManager.disconnectRemote();
			}
			remoteHeader.setVisibility(View.GONE);
			remoteList.setVisibility(View.GONE);
		}
		else
		{
			remoteHeader.setVisibility(View.VISIBLE);
			remoteList.setVisibility(View.VISIBLE);
		}
	}

	final ScanListener createScanCallback()
	{
		// Each scan start gets a new listener bound to this activity.
		return new ScanResultListener(this);
	}
}
