/*
 * Backs a horizontal list of template thumbnails, where each cell is a vertical LinearLayout with
 * a selection arrow above an image. Cells are built in code on first use and reused through a
 * SelectorViewHolder kept as the view's tag. Each bind shows the arrow only at selectedIndex and
 * gives itemSource.itemAt(position) to the ImageDisplayer. The item list only sets the count and
 * getItem results, and the image content comes from the ItemSource.
 */
package com.galnovio.wonderfie.template.selector;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.ImageDisplayer;
import com.galnovio.wonderfie.view.horizontallist.AbsHListView;
import com.galnovio.wonderfiesource.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类似于下面的视图:
 * <pre>
 * ----     ----     ------
 * |  |     |  |     |    |
 * |  |     |  |     |    |
 * ----     ----     ------
 * v                      v
 * </pre>
 * 此Adapter仅管理图片和竖向小三角，不要在此做过于复杂的实现。
 * <p>
 * 若要自定义效果，直接从里面构造视图，在setSelectedIndex时改变效果即可。
 *
 */
public final class TemplateSelectorAdapter extends BaseAdapter {

	private Context context;

	/**
	 * The caller's list is kept, not copied, so replaceItems changes that same list. When it is
	 * null the count is 0.
	 */
	private List<Object> items;

	private ImageDisplayer imageLoader;

	private ItemSource itemSource;

    private int selectedIndex = 0;

    private int itemWidth;

    private int arrowBottomPadding;
    private int horizontalPadding;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Does not call notifyDataSetChanged, so the arrow moves only when the caller refreshes
        // the list.
        this.selectedIndex = selectedIndex;
    }
/************************************* public : */

	public TemplateSelectorAdapter(Context context,
                                  List<Object> items,
                                  ImageDisplayer imageLoader,
                                  ItemSource itemSource) {
		this.context = context;

        // Pixel sizes are converted from dp once, using this context's density.
        itemWidth = DensityUtil.dpToPx(this.context, 57.0f);
        arrowBottomPadding = DensityUtil.dpToPx(this.context, 8.0f);
        horizontalPadding = DensityUtil.dpToPx(this.context, 5.0f);

		this.items = items;
		this.imageLoader = imageLoader;
		this.itemSource = itemSource;
	}

	/**
	 * Clears and refills the list in place. newItems must not be null, since addAll is called on
	 * it. Views are not refreshed here.
	 */
	public void replaceItems(List<Object> newItems) {
		if (items != null) {
			items.clear();
		} else {
            items = new ArrayList<Object>();
        }
        items.addAll(newItems);
	}
/************************************* BaseAdapter : */

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		SelectorViewHolder holder;

		if (convertView != null) {
            view = convertView;
			// A recycled view must have been built by this adapter, because its tag is cast to
			// SelectorViewHolder.
			holder = (SelectorViewHolder) view.getTag();
		} else {
            holder = new SelectorViewHolder(this);

            LinearLayout layout = new LinearLayout(context);
            view = layout;

            view.setTag(holder);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(horizontalPadding, 0, horizontalPadding, 0);

            AbsHListView.LayoutParams lp = new AbsHListView.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layout.setLayoutParams(lp);

            holder.arrowView = new ImageView(context);
            holder.arrowView.setAdjustViewBounds(true);
            holder.arrowView.setImageResource(R.drawable.basic_ic_subtool_selected_arrow);
            holder.arrowView.setPadding(0, 0, 0, arrowBottomPadding);
            layout.addView(holder.arrowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            holder.imageView = new ImageView(context);
            holder.imageView.setAdjustViewBounds(true);
            layout.addView(holder.imageView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}

        if (position == selectedIndex) {
            holder.arrowView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the arrow's space in the layout, so images line up in every cell
            // whether or not it is selected.
            holder.arrowView.setVisibility(View.INVISIBLE);
        }

		// This local variable shadows the field. When there is no ItemSource or ImageDisplayer, or
		// itemAt returns null, the image view is left as the recycled cell last showed it.
		Object itemSource = this.itemSource != null ? this.itemSource.itemAt(position) : null;

        if (itemSource != null && imageLoader != null) {
            imageLoader.display(itemSource, holder.imageView);
        }

		return view;
	}
}
