/*
 * Action callback that, when clicked, posts ArticleInputShowKeyboardTask on the input view to run
 * 500 ms later, so the keyboard opens after a short delay.
 */
package com.galnovio.wonderfie.book.gui;

import com.galnovio.wonderfie.dialog.ActionCallback;

final class ArticleInputListener implements ActionCallback {

    final ArticleTextInputActivity activity;

    ArticleInputListener(final ArticleTextInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClicked() {
        activity.getInputView().postDelayed(new ArticleInputShowKeyboardTask(this), 500);
    }
}
