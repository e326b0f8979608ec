/*
 * Row click handler for remote fonts in FontListAdapter: a tap anywhere on the row runs the same
 * action as the row's TemplateDownloadButton.
 */
package com.galnovio.wonderfie.source.font;

import android.view.View;

import com.galnovio.wonderfie.template.download.TemplateDownloadButton;

final class DownloadClickListener implements View.OnClickListener{
	
	final FontListAdapter adapter;
	final TemplateDownloadButton downloadController;
	
	DownloadClickListener(FontListAdapter adapter,TemplateDownloadButton downloadController){
		this.adapter = adapter;
		this.downloadController = downloadController;
	}
	
	@Override
	public final void onClick(View v) {
		// performAction is called on the controller that was bound for this row in
		// FontListAdapter.getView.
		downloadController.performAction();
	}
	
}
