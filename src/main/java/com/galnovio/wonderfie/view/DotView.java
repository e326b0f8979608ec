/*
 * Horizontal row of page-indicator dots in which the selected dot is disabled and the rest
 * enabled; clicking a dot whose tag holds its index selects it and notifies pageChangeListener
 * with a null message.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovio.wonderfie.util.MessageCallback;

public class DotView extends LinearLayout implements View.OnClickListener {

    private ImageView[] dots;
    private int count = 0;
    private int currentIndex;
    private Context context;
    public MessageCallback pageChangeListener;

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(HORIZONTAL);
        this.context = context;
    }

    public DotView(Context context) {
        super(context);
        this.setOrientation(HORIZONTAL);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Each clickable dot's tag must be an Integer index, or the cast fails.
        int position = (Integer) v.getTag();
        if (currentIndex != position) {
            setCurrentPosition(position);
            // pageChangeListener must be set before a different dot can be clicked.
            pageChangeListener.deliver(null);
        }
    }

    private void setCurrentPosition(int position) {
        // Accepts only 0 to count - 1 and a change of selection; e.g. with count 3, position 3 is
        // ignored.
        if (position < 0 || position > count - 1 || currentIndex == position) {
            return;
        }

        dots[currentIndex].setEnabled(true);
        dots[position].setEnabled(false);
        currentIndex = position;
    }
}
