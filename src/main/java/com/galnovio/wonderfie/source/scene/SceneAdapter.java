/*
 * Feeds a list of scene templates to a grid, one row per scene with a thumbnail, an action button
 * and a progress bar. Each row gets a fresh TemplateDownloadButton over the shared
 * DownloadedTemplateStore. That button is bound to a SceneSelectionListener that reaches back for
 * the adapter's context and store, and a thumbnail click calls the same button's performAction.
 */
package com.galnovio.wonderfie.source.scene;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galnovio.wonderfie.template.download.TemplateDownloadButton;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiesource.R;

import java.util.List;

public final class SceneAdapter extends BaseAdapter {

    /**
     * Both fields are read by SceneSelectionListener: the context is cast to an Activity to return
     * a result, and the store records downloads.
     */
    Context context;
    DownloadedTemplateStore templateCache;
    private List<TemplateObject> objects;
    private LayoutInflater inflater;
    private Drawable placeholder;
    private int imageWidth;
    private int imageHeight;
    private ImageDisplayer imageLoader;
    private int templateType;

    public SceneAdapter(Context ctx, List<TemplateObject> objects, int type) {
        try {
            context = ctx;
            this.objects = objects;
            inflater = LayoutInflater.from(ctx);
            placeholder = new ColorDrawable(Color.GRAY);
            // Thumbnails are sized to 80 by 120 dp, converted to pixels once here and applied to
            // every new row.
            imageWidth = DensityUtil.dp2px(ctx, 80f);// 80dp
            imageHeight = DensityUtil.dp2px(ctx, 120f);// 120dp
            templateCache = new DownloadedTemplateStore();
            templateType = type;
            imageLoader = new ImageDisplayer(placeholder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing.
        return objects != null ? objects.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return objects != null ? objects.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView,
                              ViewGroup parent) {
        SceneViewHolder holder;
        View rowView = convertView;
        // Rows are inflated and their views looked up only once, and recycled rows bring their
        // holder back through the view tag.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.wf_source_item_scene, null);
            holder = new SceneViewHolder(this);

            holder.thumbView = (ImageView) rowView.findViewById(R.id.scene_thumb);
            holder.thumbView.getLayoutParams().width = imageWidth;
            holder.thumbView.getLayoutParams().height = imageHeight;

            holder.actionButton = (Button) rowView.findViewById(R.id.scene_download_button);
            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progress_bar);
            rowView.setTag(holder);
        } else {
            holder = (SceneViewHolder) rowView.getTag();
        }

        // Every item must be a Scene, because the cast fails for other template types.
        Scene scene = (Scene) objects.get(position);
        imageLoader.display(scene.getThumb().toString(), holder.thumbView);

        // A new controller is built on every call, binding the row's current button and progress
        // bar to this scene.
        TemplateDownloadButton controller = new TemplateDownloadButton(
                templateCache, holder.actionButton, holder.progressBar);

        controller.bind(scene, new SceneSelectionListener(this, scene));

        // The thumbnail click uses the controller just bound, so it acts on this scene rather than
        // the one the row showed before.
        holder.thumbView.setOnClickListener(new SceneDownloadClickListener(
                this, controller));

        return rowView;
    }
}
