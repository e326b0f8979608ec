package com.galnovio.wonderfie.gui;

/**
 * One button of a fragment's title bar or selection bar. An icon (iconRes above 0) is shown in
 * place of the title; the id comes back to onMenuSelected or OptionPanel.onSelect.
 */
public final class ActionBarItem {
    final int id;
    final String title;
    final int iconRes;

    public ActionBarItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }
}
