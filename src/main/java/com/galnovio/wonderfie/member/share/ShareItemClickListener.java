/*
 * Passes taps in the share list to the dialog. It dismisses the dialog first, then sends the
 * tapped position to onShareItemClick, which looks the item up in the adapter.
 */
package com.galnovio.wonderfie.member.share;

import android.view.View;
import android.widget.AdapterView;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final ShareDialog shareDialog;

    ShareItemClickListener(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.shareDialog.dialog.dismiss();
        shareDialog.onShareItemClick(i);
    }
}
