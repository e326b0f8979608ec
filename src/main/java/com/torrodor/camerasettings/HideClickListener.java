/*
 * Click handler for the popup's close button that hides the owning settings popup.
 */
package com.torrodor.camerasettings;

import android.view.View;

final class HideClickListener implements android.view.View.OnClickListener {
	final SettingsPopup owner;
	
	HideClickListener(SettingsPopup owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		this.owner.hide();
	}
}
