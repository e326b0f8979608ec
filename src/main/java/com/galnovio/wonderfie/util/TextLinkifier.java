/*
 * Finds web addresses in a TextView's text and replaces the text with a copy in which each match
 * carries a UrlClickSpan that reports the matched string to a listener.
 */
package com.galnovio.wonderfie.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.galnovio.wonderfie.widget.text.LinkTouchMovementMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextLinkifier {
    public static void linkifyUrls(TextView view, UrlClickListener listener) {
        Matcher m = Pattern.compile("(http://|https://|www\\.){1}([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?").matcher(view.getText());

        int start, end;
        String url;
        SpannableStringBuilder builder = null;
        while (m.find()) {
            start = m.start();
            end = m.end();
            url = m.group();

            // The copy is made only on the first match, so text with no match keeps its spans;
            // clearSpans removes the spans copied from the original.
            if (builder == null) {
                builder = new SpannableStringBuilder(view.getText());
                builder.clearSpans();
            }
            builder.setSpan(new UrlClickSpan(listener, url), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        if (builder != null) {
            view.setText(builder);
            view.setLinksClickable(true);
            view.setMovementMethod(LinkTouchMovementMethod.getInstance());
        }
    }
}
