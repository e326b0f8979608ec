/*
 * A settings row with a title and a subtitle, and the base class of SubMenuItem. createView
 * inflates the layout and calls bind; setSubtitle only changes the stored text until bind is
 * called again.
 */
package com.torrodor.camerasettings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovio.gw.R;

public class TextItem
  implements ViewProvider
{
  private TextView titleView;
  private TextView subtitleView;
  View.OnClickListener clickListener;
  protected Context context;
  protected String title;
  protected String subtitle;
  
  public TextItem(Context context, @NonNull String title, @NonNull String subtitle)
  {
    this.context = context;
    this.title = title;
    this.subtitle = subtitle;
  }
  
  public final View createView(ViewGroup parent)
  {
    View view = LayoutInflater.from(this.context).inflate(R.layout.setting_text_item, parent, false);
    this.titleView = ((TextView)view.findViewById(android.R.id.text1));
    this.subtitleView = ((TextView)view.findViewById(android.R.id.text2));
    bind();
    // A click handler set after createView does not make an already created view clickable,
    // because the wrapper is attached only if one exists now. The wrapper reads the field at click
    // time, so a replaced handler does take effect.
    if (this.clickListener != null) {
      view.setOnClickListener(new TextItemClickListener(this));
    }
    return view;
  }
  
  /**
   * Requires createView to have run first, since the text views are assigned there.
   */
  public final void bind()
  {
    this.titleView.setText(this.title);
    this.subtitleView.setText(this.subtitle);
  }
  
  public final void setOnClickListener(View.OnClickListener listener)
  {
    this.clickListener = listener;
  }
  
  public final void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
  }
}
