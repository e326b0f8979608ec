package com.galnovio.wonderfie.gui;

import android.text.TextUtils;
import android.widget.EditText;

import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.view.multiview.PinchTextWidget;

/**
 * OK of the text dialog: the input becomes a new text widget in the middle of the front canvas,
 * selected so the text tools come up, or the new text of the widget being edited. Empty input
 * changes nothing.
 */
final class AddTextListener implements ActionCallback {

	final ChangeBackgroundActiviy activity;
	final EditText inputText;
	final PinchTextWidget textWidget;

	AddTextListener(ChangeBackgroundActiviy activity, EditText inputText, PinchTextWidget textWidget) {
		this.activity = activity;
		this.inputText = inputText;
		this.textWidget = textWidget;
	}

	@Override
	public final void onClicked() {
		String text = inputText.getText().toString();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (textWidget == null) {
			PinchTextWidget widget = new PinchTextWidget(text);
			widget.setCanvasSize(activity.frontTouchView.getWidth(), activity.frontTouchView.getHeight());
			widget.init();
			activity.frontTouchView.addWidget(widget);
			activity.frontTouchView.selectWidget(widget);
			activity.refreshWidgetState();
		} else {
			textWidget.setText(text);
		}
		activity.frontTouchView.invalidate();
	}
}
