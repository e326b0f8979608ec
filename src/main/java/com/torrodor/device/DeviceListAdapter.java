/*
 * Adapts the popup's shared item list to a ListView with two row kinds: null entries become
 * section headers and DeviceInfo entries become device rows. Rows are recycled through view
 * holders stored as view tags. A device row is highlighted with a connected mark when the
 * BleDockManager reports that link connected and preferences select its address. It is highlighted
 * with a progress bar instead when its address equals the popup's dock or remote address. Clicks
 * go to the popup's listener.
 */
package com.torrodor.device;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrodor.ble.DeviceInfo;
import com.torrodor.lib.PrefHelper;
import com.galnovio.gw.R;

final class DeviceListAdapter extends BaseAdapter {
    final DeviceListPopup popup;

    private DeviceListAdapter(DeviceListPopup deviceListPopup) {
        this.popup = deviceListPopup;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    DeviceListAdapter(DeviceListPopup deviceListPopup, byte b) {
        this(deviceListPopup);
    }

    @Override
    public final int getCount() {
        return this.popup.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.popup.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final int getViewTypeCount() {
        // Two view types let ListView recycle header rows and device rows separately, so a
        // convertView always has the holder class of its own type.
        return 2;
    }

    @Override
    public final int getItemViewType(int i) {
        // Type 0 is a header (null entry) and type 1 a device row; both values must stay below
        // getViewTypeCount.
        return this.popup.items.get(i) == null ? 0 : 1;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        TextRowHolder textRowHolder;
        DeviceInfo deviceInfo;
        if (getItemViewType(i) == 0) {
            if (view == null) {
                view = LayoutInflater.from(this.popup.context).inflate(Layouts.deviceHeaderItem, viewGroup, false);
                textRowHolder = new TextRowHolder();
                textRowHolder.label = (TextView) view.findViewById(android.R.id.title);
                view.setTag(textRowHolder);
            } else {
                // The cast relies on ListView handing back only views of the same type, which
                // holds a TextRowHolder tag.
                textRowHolder = (TextRowHolder) view.getTag();
            }
            // The header takes its label from the section that follows it. Without a following
            // device row, a header at position 0 gets the dock label and any later one the remote.
            deviceInfo = i + 1 < getCount() ? (DeviceInfo) getItem(i + 1) : null;
            // Example: items [null, dockA, null, remoteB]. Position 0 sees dockA with id "1" and
            // shows the dock label; position 2 sees remoteB and shows the remote label.
            if (deviceInfo != null ? "1".equals(deviceInfo.getId()) : i == 0) {
                textRowHolder.label.setText(R.string.gw_dock);
            } else {
                textRowHolder.label.setText(R.string.gw_remote);
            }
        } else {
            deviceInfo = (DeviceInfo) getItem(i);
            ProgressRowHolder progressRowHolder;
            if (view == null) {
                view = LayoutInflater.from(this.popup.context).inflate(Layouts.deviceItem, viewGroup, false);
                progressRowHolder = new ProgressRowHolder();
                progressRowHolder.title = (TextView) view.findViewById(android.R.id.text1);
                progressRowHolder.progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
                progressRowHolder.container = view.findViewById(ViewIds.connectedMark);
                view.setTag(progressRowHolder);
            } else {
                progressRowHolder = (ProgressRowHolder) view.getTag();
            }
            // The title shows the version field, which updateDevices fills with the Bluetooth
            // device name.
            progressRowHolder.title.setText(deviceInfo.getVersion());
            // Both indicators and the background are reset first, because a recycled view may
            // still carry another row's highlight.
            progressRowHolder.container.setVisibility(View.GONE);
            progressRowHolder.progressBar.setVisibility(View.GONE);
            view.setBackgroundResource(R.drawable.gw_pop_item_selector);
            if ("1".equals(deviceInfo.getId())) {
                // Connected-and-selected is checked before the address match, so a row shows
                // either the connected mark or the progress bar, never both.
                if (this.popup.connectionState.isDockConnected() && PrefHelper.isSelectedDock(this.popup.context, deviceInfo.getLabel())) {
                    view.setBackgroundColor(this.popup.context.getResources().getColor(Colors.selectedItem));
                    progressRowHolder.container.setVisibility(View.VISIBLE);
                } else if (deviceInfo.getLabel().equals(this.popup.dockAddress)) {
                    view.setBackgroundColor(this.popup.context.getResources().getColor(Colors.selectedItem));
                    progressRowHolder.progressBar.setVisibility(View.VISIBLE);
                }
                if (this.popup.listener != null) {
                    // Dock rows report clicks through onDeviceSelected.
                    view.setOnClickListener(new DockItemClickListener2(this, deviceInfo));
                }
            } else if ("2".equals(deviceInfo.getId())) {
                if (this.popup.connectionState.isRemoteConnected() && PrefHelper.isSelectedRemote(this.popup.context, deviceInfo.getLabel())) {
                    view.setBackgroundColor(this.popup.context.getResources().getColor(Colors.selectedItem));
                    progressRowHolder.container.setVisibility(View.VISIBLE);
                } else if (deviceInfo.getLabel().equals(this.popup.remoteAddress)) {
                    view.setBackgroundColor(this.popup.context.getResources().getColor(Colors.selectedItem));
                    progressRowHolder.progressBar.setVisibility(View.VISIBLE);
                }
                if (this.popup.listener != null) {
                    // Remote rows report clicks through onDeviceAction rather than
                    // onDeviceSelected.
                    view.setOnClickListener(new RemoteItemClickListener2(this, deviceInfo));
                }
            }
        }
        return view;
    }
}
