/*
 * Reacts to Bluetooth scan events for the Connect screen by updating its subtitle, choosing one
 * dock and one remote device, and animating their icons. When a scan finishes it refreshes the
 * icons. When the device maps change it keeps a device that is already chosen. Otherwise it
 * prefers the address saved in preferences and falls back to the first non-null entry. A state
 * change either shows a warning, closes the screen, or asks the user to switch Bluetooth on.
 */
package com.torrodor.device;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.torrodor.app.BluetoothScanListener;
import com.galnovio.gw.R;

import java.util.Map;

final class ConnectStateListener implements BluetoothScanListener
{
    final Connect connect;
    
    ConnectStateListener(Connect connect)
    {
        this.connect = connect;
    }

    @Override
    public final void onScanFinished()
    {
        connect.refreshIcons();
    }

    @Override
	public final void onDevicesChanged(Map<String, BluetoothDevice> docks, Map<String, BluetoothDevice> remotes)
    {
        // The subtitle shows only when Connect has a fromTag and either map holds more than one
        // device; with exactly one dock and one remote it stays hidden.
        if (connect.subtitleText != null)
            if (connect.fromTag != null
                    && (docks.size() > 1 || remotes.size() > 1))
            {
                connect.subtitleText.setVisibility(View.VISIBLE);
            }
            else
            {
                connect.subtitleText.setVisibility(View.GONE);
            }
        if (docks.size() > 0)
        {
            // A dock that is already chosen is kept, so later scan results never replace it.
            if (connect.bluetoothDevice == null)
            {
                String addr = connect.prefs.getString("Select_Dock_Address", null);
                // A saved address wins only when it is non-empty and present in this scan.
                // Otherwise the loop takes the first entry whose value is not null, and
                // bluetoothDevice stays null if every value is null.
                if (!TextUtils.isEmpty(addr)
                        && docks.containsKey(addr))
                    connect.bluetoothDevice = docks.get(addr);
                else
                {
                    for (Map.Entry<String, BluetoothDevice> entry : docks.entrySet())
                    {
                        connect.bluetoothDevice = entry.getValue();
                        if (connect.bluetoothDevice == null)
                            continue;
                        break;
                    }
                }
            }
            // Blinking stops and the connected animation is posted only once a dock is known.
            if (connect.bluetoothDevice != null)
            {
                Connect.stopBlink(connect.deviceIcon);
                Connect.postIconAnimation(connect);
            }
        }
        if (remotes.size() > 0)
        {
            // Uses the same selection as for docks, but with the saved remote address and the
            // remotes map.
            if (connect.pairedDevice == null)
            {
                String addr = connect.prefs.getString("Select_Remote_Address", null);
                if (!TextUtils.isEmpty(addr)
                        && remotes.containsKey(addr))
                    connect.pairedDevice =  remotes.get(addr);
                else
                {
                    for (Map.Entry<String, BluetoothDevice> entry : remotes.entrySet())
                    {
                        connect.pairedDevice = entry.getValue();
                        if (connect.pairedDevice == null)
                            continue;
                        break;
                    }
                }
            }
            if (connect.pairedDevice != null)
            {
                Connect.stopBlink(connect.remoteIcon);
                Connect.postRemoteAnimation(connect);
            }
        }
    }

    @Override
    public final void onStateChanged(boolean support, boolean ready)
    {
        // Without BLE support only a toast is shown and the screen stays open. With support but
        // Bluetooth not ready, the screen closes.
        if (!support)
        {
            Toast.makeText(connect, "Device doesn't have BLE support!", Toast.LENGTH_LONG).show();
        }
        else if (!ready)
        {
            Toast.makeText(connect, "error_bluetooth_not_supported", Toast.LENGTH_SHORT).show();
            connect.finish();
        }
        else
        {
            // This branch runs only when support and ready are both true. It shows a dialog that
            // cannot be cancelled, and EnableBluetoothListener handles its OK button.
            AlertDialog.Builder builder = new AlertDialog.Builder(connect);
            builder.setTitle(connect.getString(R.string.BlueTooth));
            builder.setMessage(connect.getString(R.string.BlueToothOPEN));
            builder.setPositiveButton(connect.getString(R.string.OK), new EnableBluetoothListener(connect));
            builder.setCancelable(false);
            
            // A dialog is not shown for an activity that is finishing, because its window may
            // already be gone.
            if(!connect.isFinishing())
            {
            	builder.show();
            }
        }
    }
}
