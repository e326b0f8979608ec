/*
 * Opens a SubMenuItem's option popup. The first click adds a full-size overlay to the container
 * and later clicks clear and refill it. Each option becomes a TextView row wired to
 * PopupItemClickListener, and the list is placed near the clicked row. The overlay dismisses
 * itself through PopupDismissListener, which clears popupView so this method starts fresh next
 * time.
 */
package com.torrodor.camerasettings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovio.gw.R;
import com.galnovio.wonderfie.util.DensityUtil;

final class SubMenuClickListener
implements View.OnClickListener {
    final SubMenuItem owner;
    final SelectionValidator validator;
    SubMenuClickListener(SubMenuItem item,
            SelectionValidator val) {
        this.owner = item;
        this.validator = val;
    }
    @Override
    public final void onClick(View view) {
        // The popup width is half the width of the row that was clicked.
        int maxWidth = view.getWidth() / 2;
        LinearLayout.LayoutParams itemParams;
        if (this.owner.popupView == null) {
            this.owner.popupView = new RelativeLayout(
                    this.owner.context);
            this.owner.container.addView(this.owner.
                    popupView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            this.owner.popupView.removeAllViews();
        }
        // The overlay fills the container, so any touch outside a row reaches this listener and
        // closes the popup.
        this.owner.popupView
            .setOnTouchListener(
                new PopupDismissListener(this));

        LinearLayout linearLayout = new LinearLayout(
                this.owner.context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int paddingSpace = DensityUtil.dpToPx(this.owner.context,
                12.0F);
        int index = 0;
        int count = this.owner.items.size();

        while (index < count) {
            final OptionItem item = this.owner.items.get(index);
            TextView textView = new TextView(
                    this.owner.context);
            textView.setText(item.getTitle());
            textView.setTextColor(this.owner.context
                    .getResources().getColorStateList(R.color.popup_item_text));
            textView.setTextSize(12.0F);
            textView.setPadding(paddingSpace, paddingSpace, paddingSpace, paddingSpace);
            textView.setBackgroundResource(R.drawable.gw_pop_sub_item_selector);
            // Rows for disabled options are still shown but cannot be clicked.
            textView.setEnabled(item.isEnabled());
            // A 1 px divider goes above every row except the first.
            if (index != 0) {
                View underline = new View(this.owner.context);
                underline.setBackgroundColor(this.owner.context.getResources().
                        getColor(R.color.popup_divider));
                itemParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                linearLayout.addView(underline, itemParams);
            }

            itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(textView, itemParams);
            textView.setOnClickListener(new PopupItemClickListener(this, item));
            index++;
        }

        RelativeLayout.LayoutParams layParams =
                new RelativeLayout.LayoutParams(maxWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.owner.popupView.addView(linearLayout,
                layParams);
        this.owner.anchorView = view;
        int leftSpacing = 0;
        int topSpacing = 0;
        if (this.owner.anchorView != null) {
            View root;
            // Sums the left and top offsets from the clicked row up to the container, subtracting
            // scroll offsets so the popup follows a scrolled list. The loop relies on the
            // container being an ancestor of the clicked row.
            for (root  = this.owner.anchorView;
                    root != this.owner.container;
                    root = (View)root.getParent()) {
                leftSpacing += root.getLeft();
                topSpacing += root.getTop();
                if (root instanceof ScrollView) {
                    topSpacing -= root.getScrollY();
                }
            }

            layParams = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
            // Aligns the popup's right edge 8 dp inside the row's right edge. For a row at 0 with
            // width 600, popup width 300 and 8 dp = 24 px, left = 600 - 24 - 300 = 276.
            leftSpacing = leftSpacing + this.
                    owner.anchorView.getWidth() - DensityUtil.dpToPx(this.owner.context,
                            8.0F) - layParams.width;
            // The popup's top sits four fifths of the way down the row, e.g. 120 px into a 150 px
            // row.
            topSpacing += this.owner.anchorView.getHeight()
                    * 4 / 5;
            // Measured here, before layout, so its height is known for the overflow check.
            linearLayout.measure(View.MeasureSpec.makeMeasureSpec(layParams.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // If it would run past the container's bottom, it is raised so its bottom lines up
            // with the container's bottom.
            if (linearLayout.getMeasuredHeight()
                    + topSpacing
                    > this.owner.container.getHeight()) {
                topSpacing = this.owner.container.getHeight()
                        - linearLayout.getMeasuredHeight();
            }

            layParams.setMargins(leftSpacing, topSpacing, 0, 0);
            linearLayout.setLayoutParams(layParams);
        }

    }
}
