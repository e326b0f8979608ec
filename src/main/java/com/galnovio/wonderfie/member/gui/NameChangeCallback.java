/*
 * Handles the server reply to a rename started by NameChangeListener. On success it shows the new
 * name through the fragment and broadcasts member_updatename; on failure it shows a toast with the
 * message if the fragment is still attached.
 */
package com.galnovio.wonderfie.member.gui;

import android.os.Bundle;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadCallback;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfiemember.R;

final class NameChangeCallback implements LoadCallback {
    NameChangeCallback(NameChangeListener listener, String newName) {
        this.listener = listener;
        name = newName;
    }

    final NameChangeListener listener;
    final String name;

    @Override
    public void onLoaded(LoadResult result) {
        // isFailed() true is the failure path, and the displayed name stays as it was.
        if (result.isFailed()) {
            // getActivity() is null once the fragment is detached, and the toast is skipped then.
            if (listener.fragment.getActivity() != null) {
                Toast.makeText(listener.fragment.getActivity(), listener.fragment.getString(R.string.wf_member_update_failed) + ":" + result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            listener.fragment.setDisplayName(name);

            WFApp.getInstance().sendAppBroadcast("com.galnovio.wonderfie.action.member_updatename", (Bundle) null);
        }
    }
}
