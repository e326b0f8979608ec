/*
 * Plain dialog that shows one message in an inflated layout; the message is set after construction
 * through setMessage.
 */
package com.galnovio.wonderfie.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnovio.wonderfiebasic.BasicIds;
import com.galnovio.wonderfiebasic.BasicLayouts;
import com.galnovio.wonderfiebasic.BasicViewIds;

public final class MessageDialog extends Dialog
{

    private TextView messageView;
    private View contentView;

    public MessageDialog(Context context)
    {
        super(context, BasicIds.basicTitleId);
        // The layout is inflated with no parent, so the layout attributes on its root are not
        // applied.
        contentView = LayoutInflater.from(context).inflate(BasicLayouts.basic_dialog_message, null);
        this.setContentView(this.contentView);
        this.messageView = (TextView) findViewById(BasicViewIds.messageText);
    }

    public final void setMessage(CharSequence message)
    {
        // A null or empty message is ignored and leaves both the text and the background
        // unchanged; only a real message turns the content white.
        if (this.contentView != null && this.messageView != null && !TextUtils.isEmpty(message))
        {
            this.contentView.setBackgroundColor(0xFFFFFFFF);
            this.messageView.setText(message);
        }
    }
}
