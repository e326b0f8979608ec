// Stand-in for the closed ZBar QR-scanner screen (com.zbar.lib.CaptureActivity): no camera scan;
// the screen takes the scanned text as typed into its input (android.R.id.input of the
// subclass's layout) and hands it to onScanResult when its button (android.R.id.button1) is
// pressed. getInputView/showKeyboard give that input back for a new try.
package com.zbar.lib;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.galnovio.wonderfie.gui.BaseActivity;

public abstract class CaptureActivity extends BaseActivity {

    private EditText inputView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        inputView = (EditText) findViewById(android.R.id.input);
        findViewById(android.R.id.button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onScanResult(inputView.getText().toString());
            }
        });
    }

    /** Called with each scanned text; true when it was handled. */
    protected abstract boolean onScanResult(String result);

    public final View getInputView() {
        return inputView;
    }

    public final void showKeyboard() {
        inputView.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
    }
}
