/*
 * Feeds a list of stored push messages to a ListView, one inflated row per message. getView reuses
 * recycled rows through the ViewHolder kept in each row's tag, then fills icon, title, time and
 * text according to whether the message type is "Main" or anything else. The list is used as
 * given, and a null list counts as zero rows.
 */
package com.galnovio.wonderfie.apn.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.apn.data.ApnMessage;
import com.galnovio.wonderfieapn.ApnIds;
import com.galnovio.wonderfieapn.R;

import java.util.Date;
import java.util.List;

/** The Class MessageListAdapter. */
public final class MessageListAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<ApnMessage> messages;

    public MessageListAdapter (final Activity context, final List<ApnMessage> messages) {
        inflater = LayoutInflater.from(context);
        this.messages = messages;
    }

    /*
     * @see android.widget.Adapter#getCount()
     */
    @Override
	public int getCount () {
        // A null list gives 0, so the ListView shows its empty state instead of failing.
        return messages != null ? messages.size() : 0;
    }

    /*
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
	public Object getItem (final int position) {
        return messages != null ? messages.get(position) : null;
    }

    /*
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
	public long getItemId (final int position) {
        // Every row reports id 0; MessageClickListener finds the clicked message by position, not
        // by id.
        return 0;
    }

    /*
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
	public View getView (final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // Only a fresh row pays for inflation and the findViewById lookups; the holder saved as
        // the tag lets a recycled row skip them.
        if (convertView == null) {
            view = inflater.inflate(ApnIds.apnLabelId, null);

            holder = new ViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            holder.titleView = (TextView) view.findViewById(R.id.txtTitle);
            holder.timeView = (TextView) view.findViewById(R.id.txtTime);
            holder.contentView = (TextView) view.findViewById(R.id.txtContent);
            holder.divider = view.findViewById(R.id.divComment);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ApnMessage message = messages.get(position);
        // The divider marks unread rows. Both branches set it because a recycled row may still
        // carry the previous message's visibility.
        if (message.isRead()) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // System notifications get a relative time and HTML-rendered text; every other type shows
        // plain text, and its time view is cleared so a recycled row does not keep an old time.
        if (message.getType().equals("Main")) {
            // system notification
            holder.icon.setImageResource(R.drawable.apn_ic_notify_system);
            holder.titleView.setText(R.string.wf_apn_sys_notification);
            holder.timeView.setText(WFApp.formatTimeAgo(new Date(message.getTime())));
            holder.contentView.setText(Html.fromHtml(message.getAlert()));
        } else {
            // book message
            holder.icon.setImageResource(R.drawable.apn_ic_notify_bookmsg);
            holder.titleView.setText(R.string.wf_book_newmsg);
            holder.timeView.setText("");
            holder.contentView.setText(message.getAlert());
        }

        return view;
    }
}
