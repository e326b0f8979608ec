package com.galnovio.wonderfie.view;

import android.view.View;
import android.view.ViewGroup;

final class ChildHolder {
    /**
     * Created only by GridViewWithHeaderAndFooter for each header and footer it holds.
     */
    ChildHolder() {
    }

    public View view;
    public ViewGroup parent;
    public boolean flagged;
    public Object tag;
}
