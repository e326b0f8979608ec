/*
 * Scanner screen, built on CaptureActivity, that accepts a code for article text input. It reads
 * the BookTextInputParam from the intent and shows a tip that embeds the setup's text URL. Each
 * scan result is checked against the setup's URL filter: a code that fails the check brings up a
 * dialog that cannot be cancelled, and an accepted one is returned as "result" with RESULT_OK
 * before the screen finishes.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.galnovio.wonderfie.book.object.BookTextInputParam;
import com.galnovio.wonderfie.dialog.ActionDialog;
import com.galnovio.wonderfiebook.R;
import com.zbar.lib.CaptureActivity;

@SuppressWarnings("deprecation")
public class ArticleTextInputActivity extends CaptureActivity {
    private BookTextInputParam inputParam;

    /**
     * ArticleEditActivity builds its launch extras with this, and initViews reads them back with
     * the same canonical-name key.
     */
    public static Bundle createArguments(BookTextInputParam param) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(BookTextInputParam.class.getCanonicalName(), param);
        return arguments;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.wf_article_text_input_activity;
    }

    @Override
    protected final String getScreenName() {
        return this.getString(R.string.wf_article_text_input_title);
    }

    @Override
    protected final String getTitleText() {
        return this.getString(R.string.wf_article_text_input_title);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.inputParam = (BookTextInputParam) this.getIntent().getParcelableExtra(BookTextInputParam.class.getCanonicalName());
        TextView tipTextView = (TextView) this.findViewById(android.R.id.text2);
        // The URL is wrapped in line breaks and a font colour, inserted into the tip string
        // resource, and rendered as styled text by Html.fromHtml.
        tipTextView.setText(Html.fromHtml(this.getString(R.string.wf_article_text_input_tip_2, "<br/><font color=\"#4798ff\">" + this.inputParam.getTextUrl() + "</font><br/>")));
    }

    @Override
    protected final boolean onScanResult(String result) {
        String requiredText = this.inputParam.getUrlFilter();
        // An empty or null filter accepts any code; otherwise the filter must occur as a
        // substring. For example, the filter "abc" accepts "xyzabc1" and rejects "xyz".
        if(!TextUtils.isEmpty(requiredText) && !result.contains(requiredText)) {
            String msg = this.getString(R.string.wf_article_text_input_invalid_qrcode);
            ActionDialog dialog = new ActionDialog(this);
            dialog.setMessage(msg);
            // The dialog's only way out is the OK button, which is handled by
            // ArticleInputListener.
            dialog.setSecondaryButton(android.R.string.ok, new ArticleInputListener(this));
            dialog.setCancelable(false);
            dialog.show();
        }else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", result);
            // RESULT_OK with "result" is what ArticleEditActivity waits for under request
            // code 16323.
            this.setResult(Activity.RESULT_OK, resultIntent);
            this.finish();
        }

        // This returns true both for accepted codes and for codes that were rejected.
        return true;
    }

}
