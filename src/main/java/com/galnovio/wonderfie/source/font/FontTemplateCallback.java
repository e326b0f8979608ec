/*
 * Download and use callbacks for one remote font row, bound through TemplateDownloadButton in
 * FontListAdapter. It describes the download as the font's single file URL and size. On use it
 * selects the row and notifies the adapter's listener, and on download it saves the template into
 * the adapter's store.
 */
package com.galnovio.wonderfie.source.font;

import com.galnovio.wonderfie.template.download.DownloadInfo;
import com.galnovio.wonderfie.template.download.TemplateActionCallback;
import com.galnovio.wonderfie.template.object.TemplateObject;

import java.util.ArrayList;
import java.util.List;

final class FontTemplateCallback implements TemplateActionCallback{
	
	final FontListAdapter adapter;
	final int position;
	final Font font;
	
	FontTemplateCallback(FontListAdapter adapter,int position,Font font){
		this.adapter = adapter;
		this.position = position;
		this.font = font;
	}
	
	@Override
	public final DownloadInfo getTask() {
		DownloadInfo info = new DownloadInfo();
		// The total size comes from the font's fsize, and the URL list always holds exactly one
		// entry, the font's file.
		info.totalSize = font.getFsize();
		List<String> fileUrls = new ArrayList<String>();
		fileUrls.add(font.getFile());
		info.fileUrls = fileUrls;
		return info;
	}

	@Override
	public final void onUse(TemplateObject temp) {
		// This has the same selection, redraw and notify steps as FontItemClickListener, but it
		// reports the template passed in, which must be a Font.
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
		if(adapter.listener!=null)
			adapter.listener.onFontSelected((Font)temp);
	}

	@Override
	public final void onDownload(TemplateObject temp) {
		adapter.templateManager.saveDownload(temp);
	}

	@Override
	public final boolean isDownloaded() {
		// This always reports true, whatever the font's real download state.
		return true;
	}
	
}
