package com.galnovio.wonderfie.view.autofittextview;

// Marker for objects registered through AutofitHelper.addListener
public interface AutofitListener {
}
