/*
 * Holds one scene row's thumbnail, action button and progress bar, and SceneAdapter stores it in
 * the row's tag.
 */
package com.galnovio.wonderfie.source.scene;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

final class SceneViewHolder {

    final SceneAdapter adapter;

    SceneViewHolder(SceneAdapter adapter) {
        this.adapter = adapter;
    }

    ImageView thumbView;
    Button actionButton;
    ProgressBar progressBar;
}
