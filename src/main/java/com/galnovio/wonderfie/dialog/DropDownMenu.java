/*
 * Wraps a modal list popup that has a fixed width and offset. Callers set an adapter and an item
 * listener, and then call show; dismiss closes the popup.
 */
package com.galnovio.wonderfie.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListPopupWindow;

import com.galnovio.wonderfie.util.DensityUtil;

public final class DropDownMenu
{
    ListPopupWindow popupWindow;

    public DropDownMenu(Context context, View view)
    {
        this.popupWindow = new ListPopupWindow(context);
        // Modal mode makes the popup take focus and handle touches outside it.
        this.popupWindow.setModal(true);
        if (view != null)
        {
            this.popupWindow.setAnchorView(view);
        }
        // The negative offset shifts the popup 90 dp to the left of the anchor, and the popup is
        // 150 dp wide.
        popupWindow.setHorizontalOffset(-DensityUtil.dpToPx(context, 90.0F));
        popupWindow.setVerticalOffset(0);
        popupWindow.setWidth(DensityUtil.dpToPx(context, 150.0F));
    }

    public final void show()
    {
        this.popupWindow.show();
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener)
    {
        this.popupWindow.setOnItemClickListener(listener);
    }

    public final void setAdapter(BaseAdapter adapter)
    {
        this.popupWindow.setAdapter(adapter);
    }

    public final void dismiss()
    {
        this.popupWindow.dismiss();
    }
}
