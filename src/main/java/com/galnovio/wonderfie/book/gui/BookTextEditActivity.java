package com.galnovio.wonderfie.book.gui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.R;

/**
 * Types the text of a text widget on a magazine page. OK returns it as "result" with RESULT_OK;
 * back leaves without a result.
 */
public class BookTextEditActivity extends BaseActivity implements View.OnClickListener {

	private EditText inputText;

	/** Extras that open the screen with this text in the field. */
	public static Bundle createExtras(String text) {
		Bundle extras = new Bundle();
		extras.putString("text", text);
		return extras;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.bp_act_book_text_edit;
	}

	@Override
	protected final String getScreenName() {
		return getString(R.string.wf_book_make_text_add);
	}

	@Override
	protected final String getTitleText() {
		return getString(R.string.wf_book_make_text_add);
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		inputText = (EditText) findViewById(android.R.id.input);
		String text = getIntent().getStringExtra("text");
		if (text != null) {
			inputText.setText(text);
			inputText.setSelection(text.length());
		}
		findViewById(android.R.id.button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK, new Intent().putExtra("result", inputText.getText().toString()));
		finish();
	}
}
