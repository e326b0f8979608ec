package com.galnovio.wonderfie.view.autofittextview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.galnovio.gw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * An autofit text view shrinks its text to fit its width, not below the minTextSize read from its
 * attributes (BasicStyleable group1), and grows back when the text gets shorter.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutofitTextViewTest {

    private static void layout(View v, int width) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, width, 100);
    }

    @Test
    public void shrinksTextToFitItsWidthDownToTheMinimumFromItsAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minTextSize, "12px")
                .addAttribute(R.attr.sizeToFit, "true")
                .build();
        AutofitTextView view = new AutofitTextView(activity, attrs);
        view.setMaxLines(1);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setMaxTextSize(40);
        view.setText("WWWWWWWWWW");
        activity.setContentView(view);
        layout(view, 200);

        float fitted = view.getTextSize();
        assertTrue("shrunk: " + fitted, fitted < 40 && fitted >= 12);
        assertTrue(view.getPaint().measureText("WWWWWWWWWW") <= 200);

        // Far too long for 200 px even at the minimum: stays at the minimum.
        view.setText("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW");
        assertEquals(12f, view.getTextSize(), 0.01f);

        view.setText("WW");
        assertEquals(40f, view.getTextSize(), 0.01f);
    }
}
