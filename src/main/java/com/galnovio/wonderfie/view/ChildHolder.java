package com.galnovio.wonderfie.view;

import android.view.View;
import android.view.ViewGroup;

final class ChildHolder {
    /**
     * With only a private constructor, no other class can create instances.
     */
    private ChildHolder() {
    }

    public View view;
    public ViewGroup parent;
    public boolean flagged;
    public Object tag;
}
