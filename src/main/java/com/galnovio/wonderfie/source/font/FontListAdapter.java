/*
 * Horizontal-list adapter for fonts that tracks one selected position and reports choices through
 * OnFontSelectedListener. Local fonts show a sample text in their own typeface and are selected by
 * a row click through FontItemClickListener. Remote fonts show an icon and an action button. A new
 * TemplateDownloadButton is bound on every getView, and its FontTemplateCallback selects the font
 * on use and saves it to templateManager on download. Click listeners, callbacks and holders write
 * selectedIndex, listener and templateManager directly, which is why those fields are
 * package-private.
 */
package com.galnovio.wonderfie.source.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.template.download.DownloadManager;
import com.galnovio.wonderfie.template.download.TemplateDownloadButton;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.util.StoragePaths;
import com.galnovio.wonderfie.view.horizontallist.AbsHListView;
import com.galnovio.wonderfiesource.R;

import java.util.List;

public final class FontListAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Font> fonts;
	private ImageDisplayer imageLoader;
	/**
	 * One store is shared by every row's download button and by FontTemplateCallback.onDownload.
	 */
	DownloadedTemplateStore templateManager;
	int selectedIndex = 0;
	private int itemWidth;
	OnFontSelectedListener listener;
	
	public FontListAdapter(Context context,List<Font> fonts){
		this.context = context;
		this.fonts = fonts;
		inflater = LayoutInflater.from(context);
		itemWidth = DensityUtil.dpToPx(context, 60);
		imageLoader = new ImageDisplayer((byte) 0);
		templateManager = new DownloadedTemplateStore();
	}
	
	/**
	 * Static and separate from any adapter instance: it detaches listeners on the DownloadManager
	 * singleton.
	 */
	public static void clearCache(){
		DownloadManager.getInstance().detachListeners();
	}
	
	public final int getSelectedIndex(){
		return selectedIndex;
	}
	
	public final void setOnFontSelectedListener(OnFontSelectedListener l){
		listener = l;
	}
	
	/**
	 * 注意远程地址转换
	 */
	public final void selectFontByFile(String file){
		// Remote files that are valid URLs are compared after being joined with the storage base
		// path, so the caller must pass that joined form to match them. A non-empty file that
		// matches nothing keeps the old selection, while an empty or null file selects index 0.
		if(!TextUtils.isEmpty(file)){
			for(int i = 0,count = fonts.size();i<count;++i){
				String pFile = fonts.get(i).getFile();
				if(URLUtil.isValidUrl(pFile)){
					pFile = StoragePaths.joinPath(StoragePaths.getBasePath(), pFile);
				}
				if(file.equals(pFile)){
					selectedIndex = i;
					break;
				}
			}
		}else selectedIndex = 0;
	}
	
	@Override
	public final int getCount() {
		return fonts!=null?fonts.size():0;
	}

	@Override
	public final Object getItem(int pos) {
		return fonts!=null?fonts.get(pos):null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FontViewHolder holder;
		if(convertView==null){
			holder = new FontViewHolder(this);
			// The item is inflated without a parent, so layout params are set explicitly below.
			// The layout's root must be a LinearLayout for the cast to work.
			convertView = inflater.inflate(R.layout.wdf_font_list_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.imageView_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.textView_name);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.imageView_status);
			holder.actionButton = (Button) convertView.findViewById(R.id.button_action);
			convertView.setTag(holder);
			((LinearLayout) convertView).setLayoutParams(new AbsHListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		}else{
			holder = (FontViewHolder) convertView.getTag();
		}
		
		// iconView serves as the selection marker. It uses INVISIBLE rather than GONE, so rows
		// keep the same layout whether selected or not.
		if(selectedIndex==position)holder.iconView.setVisibility(View.VISIBLE);
		else holder.iconView.setVisibility(View.INVISIBLE);
		
		final Font font = fonts.get(position);
		if(font.getType()==TemplateObject.TYPE_LOCAL){
			holder.nameView.setText(WFApp.getInstance().getString(R.string.font_display));
			// Local font names are asset names, and an empty name falls back to Typeface.DEFAULT.
			Typeface tf = FontUtils.createTypeface(font.getName());
			holder.nameView.setTypeface(tf);
			holder.nameView.setVisibility(View.VISIBLE);
			holder.statusIcon.setVisibility(View.GONE);
			// INVISIBLE keeps the button's space, so local and remote rows line up.
			holder.actionButton.setVisibility(View.INVISIBLE);
			convertView.setOnClickListener(new FontItemClickListener(this,position,font));
		}else{
			holder.nameView.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.VISIBLE);
			holder.actionButton.setVisibility(View.VISIBLE);
			imageLoader.display(font.getIcon(), holder.statusIcon);
			// A new download button controller is built on each bind, so a recycled row is rebound
			// to its current font.
			TemplateDownloadButton downloader = new TemplateDownloadButton(templateManager, holder.actionButton, null);
			int btnBg = R.drawable.basic_btn_blue_bg;
			// The same drawable is passed for all three button backgrounds.
			downloader.setBackgrounds(btnBg, btnBg, btnBg);
			downloader.bind(font, new FontTemplateCallback(this,position,font));
			// The row click is routed to the download button's action instead of selecting the row
			// directly.
			convertView.setOnClickListener(new DownloadClickListener(this, downloader));
		}
		return convertView;
	}
	
	
}
