/*
 * Shows an article's text read-only in one text view. initViews reads the article parcel from the
 * launching intent under the key that createArguments uses, turns URLs and phone numbers into
 * tappable links, and aligns the text from the article's align value. A touch listener goes on the
 * root view and a close listener on the text. finish() adds a slide-out exit animation.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Gravity;
import android.widget.TextView;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.util.TextLinkifier;
import com.galnovio.wonderfie.widget.text.LinkTouchMovementMethod;
import com.galnovio.wonderfiebook.R;

public class ArticleDetailActivity extends BaseActivity {

    private LayerExtraArticle article;

    /**
     * initViews reads the article back with this same canonical-name key, so both sides must
     * change together, or article.getText() is called on null.
     */
    public static Bundle createArguments(LayerExtraArticle article) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(LayerExtraArticle.class.getCanonicalName(), article);
        return arguments;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.wf_article_detail_activity;
    }

    @Override
    protected final String getScreenName() {
        return this.getString(R.string.wf_book_article_detail);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.article = this.getIntent().getParcelableExtra(LayerExtraArticle.class.getCanonicalName());
        final TextView textView = (TextView) this
                .findViewById(R.id.wf_article_detail_text);
        textView.setText(article.getText());
        TextLinkifier
                .linkifyUrls(textView, new ArticleLinkHandler(this));
        // addLinks returns true only when at least one phone number was found, and only then are
        // links made clickable through the custom movement method.
        if (Linkify.addLinks(textView, Linkify.PHONE_NUMBERS)) {
            textView.setLinksClickable(true);
            textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
        // Values other than "center" or "right", compared ignoring case, fall back to left
        // alignment; align must not be null.
        final String align = this.article.getAlign();
        if (align.equalsIgnoreCase("center")) {
            textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        } else if (align.equalsIgnoreCase("right")) {
            textView.setGravity(Gravity.TOP | Gravity.RIGHT);
        } else {
            textView.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        this.findViewById(R.id.wf_article_detail_root).setOnTouchListener(
                new ArticleDetailTouchListener(this));
        textView.setOnClickListener(new ArticleDetailCloseListener(
                this));
    }

    @Override
    public void finish() {
        super.finish();
        // The overridePendingTransition call comes right after super.finish(): 0 means no enter
        // animation for the screen underneath, and this one leaves with wf_downtoup_out.
        this.overridePendingTransition(0, R.anim.wf_downtoup_out);
    }
}
