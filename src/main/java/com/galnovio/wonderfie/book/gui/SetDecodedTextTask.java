/*
 * Puts Base64-decoded text into the activity's input field and moves the cursor to its end.
 */
package com.galnovio.wonderfie.book.gui;

import android.util.Base64;

final class SetDecodedTextTask implements Runnable {

    final ArticleEditSocketClient client;
    final String text;

    SetDecodedTextTask(final ArticleEditSocketClient client, final String text) {
        this.client = client;
        this.text = text;
    }

    @Override
    public void run() {
        // The decoded bytes become a String in the platform default charset. Malformed Base64
        // makes Base64.decode throw IllegalArgumentException.
        String realText = new String(Base64.decode(text, Base64.DEFAULT));
        client.activity.inputText.setText(realText);
        client.activity.inputText.setSelection(client.activity.inputText.getText().length());
    }
}
