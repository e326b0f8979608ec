/*
 * Drives a device picker laid out inside a container ViewGroup that holds a list, an empty view,
 * an arrow, a close button and a panel. updateDevices turns scanned dock and remote device maps
 * into a sorted, sectioned item list, which DeviceListAdapter reads directly. show must run once
 * before refresh or updateDevices, because it is what looks up the empty view and creates the
 * adapter. The popup is dismissed by the close button or by a touch outside the panel, and both
 * only hide the container.
 */
package com.torrodor.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.torrodor.ble.BleDockManager;
import com.torrodor.ble.DeviceInfo;
import com.torrodor.devicecheck.DeviceMatcher;
import com.torrodor.devicecheck.ProductPrefs;
import com.torrodor.lib.PrefHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DeviceListPopup {
    private DeviceListAdapter adapter;
    Context context;
    BleDockManager connectionState;
    /**
     * Dock address whose row the adapter marks with a progress bar, unless that dock is already
     * connected and selected.
     */
    String dockAddress;
    private ViewGroup container;
    private View emptyView;
    /**
     * Shared with DeviceListAdapter, with null entries as section headers. It is cleared and
     * refilled in place so the adapter keeps reading the same list.
     */
    List<DeviceInfo> items = new ArrayList();
    private ListView listView;
    /**
     * Receives row clicks; while it is null, rows get no click handler.
     */
    DeviceSelectListener listener;
    private int popupWidth;
    /**
     * Remote address whose row gets a progress bar, unless that remote is already connected and
     * selected.
     */
    String remoteAddress;

    public DeviceListPopup(Context context, ViewGroup viewGroup, BleDockManager bleDockManager) {
        this.context = context;
        this.container = viewGroup;
        this.connectionState = bleDockManager;
        // Panel width is 70% of the shorter screen side in pixels. For example, a 1080x1920
        // display gives 1080*7/10 = 756; the width is applied in show.
        this.popupWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels) * 7 / 10;
    }

    public final void refresh() {
        // The empty view appears only when there are no rows at all, headers included.
        if (this.items == null || this.items.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        // notifyDataSetChanged is skipped until show has created the adapter.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    public final void setArrowRotation(int i) {
        if (this.container != null) {
            // The rotation is in degrees and applies to the arrow view inside the container.
            this.container.findViewById(ViewIds.popupArrow).setRotation((float) i);
        }
    }

    public final void setListener(DeviceSelectListener deviceSelectListener) {
        this.listener = deviceSelectListener;
    }

    public final void setDockAddress(String str) {
        this.dockAddress = str;
    }

    public final void updateDevices(Map<String, BluetoothDevice> map, Map<String, BluetoothDevice> map2) {
        List arrayList = new ArrayList();
        DeviceComparator deviceComparator = new DeviceComparator(this);
        List arrayList2;
        // The dock section is built only when the map has entries, and only the map values are
        // read.
        if (map != null && map.size() > 0) {
            arrayList2 = new ArrayList();
            for (Map.Entry<String, BluetoothDevice> entry : map.entrySet()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                BluetoothDevice bluetoothDevice = entry.getValue();
                deviceInfo.setLabel(bluetoothDevice.getAddress());
                deviceInfo.setVersion(bluetoothDevice.getName());
                // Id "1" marks dock entries, and the adapter branches on it. connected is set from
                // whether preferences select this address.
                deviceInfo.setId("1");
                deviceInfo.setConnected(PrefHelper.isSelectedDock(this.context, bluetoothDevice.getAddress()));
                arrayList2.add(deviceInfo);
            }
            Collections.sort(arrayList2, deviceComparator);
        } else {
            arrayList2 = null;
        }
        ArrayList arrayList3;
        // The remote section also requires the chosen product to be supported; otherwise found
        // remotes are left out.
        if (DeviceMatcher.isSupportedProduct(ProductPrefs.getChoiceProduct(this.context)) && map2 != null && map2.size() > 0) {
            arrayList3 = new ArrayList();
            for (Map.Entry<String, BluetoothDevice> entry2 : map2.entrySet()) {
                DeviceInfo deviceInfo2 = new DeviceInfo();
                BluetoothDevice bluetoothDevice2 = entry2.getValue();
                deviceInfo2.setLabel(bluetoothDevice2.getAddress());
                deviceInfo2.setVersion(bluetoothDevice2.getName());
                deviceInfo2.setId("2");
                deviceInfo2.setConnected(PrefHelper.isSelectedRemote(this.context, bluetoothDevice2.getAddress()));
                arrayList3.add(deviceInfo2);
            }
            Collections.sort(arrayList3, deviceComparator);
        } else {
            arrayList3 = null;
        }
        // A null entry marks the header row of each section
        if (arrayList2 != null) {
            arrayList.add(null);
            arrayList.addAll(arrayList2);
        }
        // Example: two docks and one remote give [null, d1, d2, null, r1]. With no docks, the list
        // starts at the remote header.
        if (arrayList3 != null) {
            arrayList.add(null);
            arrayList.addAll(arrayList3);
        }
        // The list is cleared only after both sections are built. refresh then updates the empty
        // view and the adapter.
        this.items.clear();
        this.items.addAll(arrayList);
        refresh();
    }

    public final void show() {
        // The first call binds the views, creates the adapter and installs the listeners; later
        // calls only refresh before showing.
        if (this.listView == null) {
            this.listView = (ListView) this.container.findViewById(android.R.id.list);
            this.emptyView = this.container.findViewById(ViewIds.emptyView);
            this.adapter = new DeviceListAdapter(this, (byte) 0);
            this.listView.setAdapter(this.adapter);
            this.container.findViewById(ViewIds.closeButton).setOnClickListener(new PopupCloseClickListener(this));
            View findViewById = this.container.findViewById(ViewIds.popupPanel);
            findViewById.getLayoutParams().width = this.popupWidth;
            // Touches on the panel are consumed so they do not reach the container, whose touch
            // listener hides the popup.
            findViewById.setOnTouchListener(new PopupConsumeTouchListener(this));
            this.container.setOnTouchListener(new PopupDismissTouchListener(this));
        } else {
            refresh();
        }
        this.container.setVisibility(View.VISIBLE);
    }

    public final void setRemoteAddress(String str) {
        this.remoteAddress = str;
    }

    public final void hide() {
        this.container.setVisibility(View.GONE);
    }

    public final boolean isShowing() {
        // Returns false before a container exists, or when the container is GONE or INVISIBLE.
        return this.container != null && this.container.getVisibility() == View.VISIBLE;
    }
}
