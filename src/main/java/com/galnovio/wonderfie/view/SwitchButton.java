package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a tap toggles it and tells its OnCheckedChangeListener; the look comes from
 * the button drawable the layout gives it (a state list on checked).
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
