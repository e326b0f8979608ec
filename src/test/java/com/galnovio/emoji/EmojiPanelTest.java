/*
 * Builds a comment box in a Robolectric activity, fills an emoji panel into a frame below it and
 * presses its keys by clicks, then checks the text, spans and cursor that result. A second test
 * styles a plain string and checks where the emoji spans fall, how tall they are drawn and that
 * two different emoji draw differently. The helpers lay a tree out at a fixed 720 by 1280 and
 * sample one pixel of a span's drawable.
 */
package com.galnovio.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji panel of the book's comment boxes, and emoji shown as images in text. */
@RunWith(RobolectricTestRunner.class)
public class EmojiPanelTest {

    @Test
    public void panelInsertsTwoEmojiAtTheCursorThenDeletesOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(activity);
        input.setText("ab");
        // The cursor sits between "a" and "b", so both inserts go in from index 1.
        input.setSelection(1);
        FrameLayout panel = new FrameLayout(activity);
        root.addView(input, new LinearLayout.LayoutParams(-1, -2));
        root.addView(panel, new LinearLayout.LayoutParams(-1, 200));
        activity.setContentView(root);
        layout(root);

        // What BookCommentEmojiListener and BookBottomEmojiListener do with the panel's taps.
        EmojiPanel.populate(panel, new EmojiListener() {
            @Override
            public void onEmojiSelected(CharSequence emoji) {
                input.getEditableText().insert(input.getSelectionStart(), emoji);
                // The cursor is read right after the insert and set again after styling, so the
                // next emoji goes after this one and not wherever styling leaves the cursor.
                int idx = input.getSelectionStart();
                EmojiTextStyler.apply(input);
                input.setSelection(idx);
            }

            @Override
            public void onDelete() {
                input.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        // ViewPager adds its page views while it is measured and laid out, so the tree is laid out
        // again after populate and before any page is read.
        layout(root);

        ViewPager pager = (ViewPager) panel.getChildAt(0);
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        LinearLayout indicator = (LinearLayout) panel.getChildAt(1);
        assertTrue(indicator.getChildCount() > 1);
        View deleteKey = page.getChildAt(page.getChildCount() - 1);
        assertTrue(deleteKey instanceof ImageView);

        page.getChildAt(0).performClick();
        page.getChildAt(1).performClick();
        // Each emoji here is a two-char surrogate pair, so "a", first, second, "b" is 6 chars long
        // and the cursor ends at 5.
        assertEquals("a\uD83D\uDE04\uD83D\uDE0Ab", input.getText().toString());
        assertEquals(2, input.getText().getSpans(0, input.length(), EmojiSpan.class).length);

        deleteKey.performClick();
        // One delete removes both chars of the second pair, so the cursor falls from 5 to 3, and
        // the first key still shows the first emoji.
        assertEquals("a\uD83D\uDE04b", input.getText().toString());
        assertEquals(3, input.getSelectionStart());
        assertEquals("\uD83D\uDE04", ((TextView) page.getChildAt(0)).getText().toString());
    }

    @Test
    public void styledTextShowsEachEmojiAsItsOwnImage() {
        // As BookListAdapter styles a title: emoji as tall as the text, in a box 1.2 times that.
        CharSequence styled = EmojiTextStyler.style(RuntimeEnvironment.getApplication(),
                "hi \uD83D\uDE04 and \u263A", 20, 24);

        Spanned spanned = (Spanned) styled;
        EmojiSpan[] spans = spanned.getSpans(0, spanned.length(), EmojiSpan.class);
        assertEquals(2, spans.length);
        // "hi " is 3 chars, so the two-char emoji spans 3 to 5; " and " fills 5 to 9, which puts
        // the one-char symbol at 10 to 11.
        assertEquals(3, spanned.getSpanStart(spans[0]));
        assertEquals(5, spanned.getSpanEnd(spans[0]));
        assertEquals(10, spanned.getSpanStart(spans[1]));
        assertEquals(11, spanned.getSpanEnd(spans[1]));
        // 20 is the text size passed to style, not the 24 of the box.
        assertEquals(20, spans[0].getDrawable().getBounds().height());
        assertNotEquals(colour(spans[0]), colour(spans[1]));
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static int colour(EmojiSpan span) {
        // Draws the drawable onto a fresh 40 by 40 bitmap and reads one pixel, which is enough to
        // tell two emoji images apart.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        span.getDrawable().draw(new Canvas(bitmap));
        return bitmap.getPixel(10, 10);
    }
}
