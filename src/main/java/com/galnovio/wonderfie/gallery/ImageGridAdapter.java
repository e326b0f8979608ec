/*
 * Grid adapter that shows image files as square thumbnails. In multi-select mode each cell also
 * gets a check box showing whether that file's path is selected. The selection is kept as a list
 * of path strings, separate from the file list, so after setFiles it still applies to any path
 * that stays in the list. selectAll, toggleSelection, addSelection and setMode each call
 * notifyDataSetChanged so the grid redraws its check boxes. clearSelection and setFiles do not
 * refresh the grid on their own.
 */
package com.galnovio.wonderfie.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfiegraph.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ImageGridAdapter extends BaseAdapter
{

    private Context context;
    private List<File> files;
    private int itemSize;
    // 2015012200: normal mode, 2015012201: multi-select mode
    private int mode;
    private List<String> selectedPaths;
    private ImageDisplayer imageLoader;
    private int horizontalPadding;
    private int verticalPadding;
    private int checkMargin;
    /**
     * A value of -1 means no rotation is applied to the cells.
     */
    private int rotation = -1;

    public ImageGridAdapter(Context context)
    {
        this.mode = 2015012200;
        // The context must be an Activity for the screen-width lookup.
        int width = DeviceUtils.getScreenWidth((Activity) context);
        this.context = context;
        // Fits four cells per row; for example, a 1080 px wide screen gives 270 px square cells,
        // and integer division drops any remainder, so 1081 px also gives 270.
        this.itemSize = width / 4;
        this.horizontalPadding = DensityUtil.dpToPx(this.context, 5.0F);
        this.verticalPadding = DensityUtil.dpToPx(this.context, 3.0F);
        this.checkMargin = DensityUtil.dpToPx(this.context, 10.0F);
        this.selectedPaths = new ArrayList<String>();
        this.imageLoader = new ImageDisplayer((byte) 0);
    }

    public final String getPathAt(int index)
    {
        // Returns an empty string when no files are set; an index outside the list still throws
        // from the list.
        return this.files == null ? "" : files.get(index).getPath();
    }

    public final void setFiles(List<File> files)
    {
        this.files = files;
    }

    public final boolean isMultiSelectMode()
    {
        return this.mode == 2015012201;
    }

    public final void selectAll()
    {
        this.selectedPaths.clear();
        int index, size;
        if (files != null)
        {
            // The list is cleared first, so with 3 files selectedPaths ends up holding exactly
            // those 3 paths.
            for (index = 0, size = files.size(); index < size; ++index)
            {
                this.selectedPaths.add(getPathAt(index));
            }
        }
        notifyDataSetChanged();
    }

    public final void setMode(int mode)
    {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public final void clearSelection()
    {
        // Does not call notifyDataSetChanged, so visible check boxes update only on the next
        // redraw.
        if (this.selectedPaths != null)
        {
            this.selectedPaths.clear();
        }
    }

    public final void toggleSelection(int position)
    {
        String path = getPathAt(position);
        // Paths are compared as strings, so two file entries with the same path share one
        // selection state.
        if (this.selectedPaths.contains(path))
        {
            this.selectedPaths.remove(path);
        } else
        {
            this.selectedPaths.add(path);
        }
        notifyDataSetChanged();
    }

    public final List<String> getSelectedPaths()
    {
        // Returns the live list, so changes made by the caller affect what getView shows.
        return this.selectedPaths;
    }

    public final void addSelection(int position)
    {
        String path = getPathAt(position);
        // Unlike toggleSelection this never removes a path, and the contains check keeps each path
        // in the list at most once.
        if (!this.selectedPaths.contains(path))
        {
            this.selectedPaths.add(path);
        }
        notifyDataSetChanged();
    }

    public final int getSelectedCount()
    {
        return this.selectedPaths != null ? this.selectedPaths.size() : 0;
    }

    @Override
    public final int getCount()
    {
        return this.files == null ? 0 : this.files.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.files == null ? null : this.files.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are positions, so they change whenever the file list changes.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View contentView;
        ViewHolder holder;
        // New cells are built in code: a RelativeLayout holds a padded square image and a check
        // box aligned to the right, and the holder is stored as the cell's tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder(this);
            contentView = new RelativeLayout(context);
            contentView.setTag(holder);
            holder.imageView = new ImageView(context);
            holder.imageView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            ((RelativeLayout) contentView).addView(holder.imageView, itemSize, itemSize);
            RelativeLayout.LayoutParams checkboxLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            checkboxLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            checkboxLp.topMargin = checkMargin;
            checkboxLp.leftMargin = checkMargin;
            holder.checkBox = new CheckBox(context);
            holder.checkBox.setButtonDrawable(R.drawable.basic_checkbox_style_blank);
            // The check box takes no clicks or focus, so taps reach the grid's item click handling
            // and only the adapter changes the checked state.
            holder.checkBox.setClickable(false);
            holder.checkBox.setFocusable(false);
            holder.checkBox.setFocusableInTouchMode(false);
            holder.checkBox.setVisibility(View.GONE);
            ((RelativeLayout) contentView).addView(holder.checkBox, checkboxLp);
        } else {
            holder = (ViewHolder) convertView.getTag();
            contentView = convertView;
        }
        // The rotation is applied to new and recycled cells alike whenever it is set.
        if(rotation != -1) {
            contentView.setRotation(rotation);
        }

        // A file list must be set here; without one getCount returns 0, so the grid asks for no
        // views.
        String imagePath = files.get(position).getPath();
        // Both branches set the check box visibility, so a recycled cell never keeps the state of
        // its previous position.
        if (mode == 2015012201)
        {
            holder.checkBox.setVisibility(View.VISIBLE);
            if (selectedPaths.contains(imagePath))
            {
                holder.checkBox.setChecked(true);
            }
            else
            {
                holder.checkBox.setChecked(false);
            }
        }
        else
        {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Image loading is handed to the displayer on every bind, including binds of recycled
        // cells.
        imageLoader.display(imagePath, holder.imageView);
        return contentView;
    }
}
