/*
 * Caches one thumbnail row's icon and label views, kept in the row's tag by ThumbnailAdapter.
 */
package com.torrodor.integration;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder 模式，用於複用清單項目的視圖元件。
 */
final class ViewHolder {
    ImageView icon;
    TextView label;
}
