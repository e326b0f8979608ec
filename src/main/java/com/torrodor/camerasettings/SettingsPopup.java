/*
 * Fills a settings panel inside a given parent view from a list of view providers and shows or
 * hides it by toggling the parent's visibility. On first use, show wires the close button, the
 * touch handlers and the panel width, then it rebuilds the item rows every time it runs. Touches
 * inside the panel are consumed, and touches elsewhere on the parent hide it.
 */
package com.torrodor.camerasettings;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnovio.gw.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SettingsPopup {
   private Context context;
   private ViewGroup parent;
   /**
    * Copy of the list passed in; a null list leaves the popup with no items.
    */
   private List<ViewProvider> items = new ArrayList();
   private LinearLayout contentLayout;
   private int panelWidth;

   public SettingsPopup(Context context, ViewGroup parent, List<ViewProvider> items) {
      this.context = context;
      this.parent = parent;
      if(items != null) {
         this.items.addAll(items);
      }

      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      // Width is 70% of the shorter screen side, e.g. 1080 by 1920 pixels gives 1080 * 7 / 10 =
      // 756.
      this.panelWidth = Math.min(metrics.widthPixels, metrics.heightPixels) * 7 / 10;
   }

   public final void show() {
      // contentLayout doubles as the first-show flag, so the listeners and width are set only
      // once.
      if(this.contentLayout == null) {
         this.contentLayout = (LinearLayout)this.parent.findViewById(R.id.settings_items);
         this.parent.findViewById(R.id.settings_close).setOnClickListener(new HideClickListener(this));
         View panel = this.parent.findViewById(R.id.settings_panel);
         panel.getLayoutParams().width = this.panelWidth;
         panel.setOnTouchListener(new ConsumeTouchListener(this));
         this.parent.setOnTouchListener(new OutsideTouchListener(this));
      }

      // Rows are cleared and recreated on each show, each preceded by a 1-pixel divider.
      this.contentLayout.removeAllViews();
      Iterator iterator = this.items.iterator();

      while(iterator.hasNext()) {
         ViewProvider item = (ViewProvider)iterator.next();
         View divider = new View(this.context);
         divider.setBackgroundColor(this.context.getResources().getColor(R.color.settings_divider));
         this.contentLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
         View itemView = item.createView(this.contentLayout);
         this.contentLayout.addView(itemView);
      }

      this.parent.setVisibility(View.VISIBLE);
   }

   public final void setIconRotation(int rotation) {
      if(this.parent != null) {
         this.parent.findViewById(R.id.settings_icon).setRotation((float)rotation);
         Iterator iterator = this.items.iterator();

         while(iterator.hasNext()) {
            ViewProvider item = (ViewProvider)iterator.next();
         }
      }

   }

   public final void hide() {
       this.parent.setVisibility(View.GONE);
    }
}
