/*
 * Lists magazine templates, each with a thumbnail, a name, an action button and a progress bar. On
 * each bind it wraps the row's button and progress bar in a new TemplateDownloadButton backed by
 * one shared DownloadedTemplateStore. It binds that button with a MagTemplateActionCallback, which
 * handles the load, save and use steps. Tapping the thumbnail goes through
 * MagazineDownloadClickListener. showTemplateDetail either opens MagazineTemplateDetailActivity
 * with the template in the extras or, when a config switch is on, shows OpenAppDialog instead.
 */
package com.galnovio.wonderfie.source.mag;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.template.download.TemplateDownloadButton;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiesource.R;

import java.util.List;

public final class MagazineTemplateAdapter extends BaseAdapter {
    /**
     * Package-visible because MagTemplateActionCallback reads it and casts it to Activity and to
     * BaseActivity, so it must be a BaseActivity.
     */
    Context context;
    private List<TemplateObject> items;

    private ImageDisplayer imageLoader;

    /**
     * A single store shared by every TemplateDownloadButton that this adapter creates.
     */
    private DownloadedTemplateStore templateDao;

    public MagazineTemplateAdapter(Context context, List<TemplateObject> items, ImageDisplayer imageLoader){
        this.context = context;
        this.imageLoader = imageLoader;
        this.items = items;

        templateDao = new DownloadedTemplateStore();
    }

    void showTemplateDetail(TemplateObject template){
        // Only the exact string "true" for disableDownloadForPaiDuoLa in the WonderfieSource
        // section shows the dialog; a missing value or any other text opens the detail screen.
        if("true".equals(ConfigManager.getInstance().getValue("WonderfieSource", "disableDownloadForPaiDuoLa"))){
            new OpenAppDialog((Activity) context).show();
        }else{
            // Starts from the current activity's extras so that they carry over, and adds the
            // template under magTemp.
            Bundle extra = ((BaseActivity)context).getIntent().getExtras();
            if(extra==null) extra = new Bundle();
            extra.putParcelable("magTemp", template);

            ActivityState params = new ActivityState();
            params.setExtras(extra);
            ((BaseActivity)context).openActivity(params, MagazineTemplateDetailActivity.class);
        }
    }

    @Override
    public final int getCount() {
        return items !=null?items.size():0;
    }

    @Override
    public final Object getItem(int position) {
        return items !=null?items.get(position):null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MagazineViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.mag_template_item, null);
            holder = new MagazineViewHolder(this);
            convertView.setTag(holder);
            holder.thumbView = (ImageView)convertView.findViewById(R.id.iv_thumb);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_name);
            holder.actionButton = (Button)convertView.findViewById(R.id.btn_action);
            holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_progress);
        }else{
            holder = (MagazineViewHolder)convertView.getTag();
        }

        // Every item must be a Magazine, or this cast throws.
        Magazine magazine = (Magazine)items.get(position);
        holder.titleView.setText(magazine.getName());

        if(imageLoader!=null) imageLoader.display(magazine.getImg(), holder.thumbView);


        // A new TemplateDownloadButton is built around the recycled views on every bind, so each
        // row is rebound to its current magazine.
        TemplateDownloadButton actionButton = new TemplateDownloadButton(
                templateDao,
                holder.actionButton,
                holder.progressBar
        );

        actionButton.bind(magazine, new MagTemplateActionCallback(this, magazine));

        // Replaced on each bind so that a recycled thumbnail acts on its current magazine.
        holder.thumbView.setOnClickListener(new MagazineDownloadClickListener(this, magazine));

        return convertView;
    }
}
