/*
 * Edits an article's text in a field styled from the article and returns the text to the caller as
 * a "result" extra. When TextInputPrefs holds an input setup, the scan button opens
 * ArticleTextInputActivity under request code 16323, and each scanned string is stored in
 * resultText and handed to ArticleEditUpdateRunnable on a new thread. updateActionButton derives
 * the status label from pending and param. connectSocket builds a websocket client to the setup's
 * address. onResume starts ArticleLoadTask once per instance, and onDestroy starts
 * ArticleEditRefreshRunnable on its own thread.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.os.AsyncTaskCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.cache.TextInputPrefs;
import com.galnovio.wonderfie.book.object.BookTextInputParam;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.source.mag.LayerExtraArticle;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebook.R;

import java.net.URI;

import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.enums.ReadyState;

public class ArticleEditActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Assigned on the first onResume and never cleared, so later resumes do not start another
	 * load.
	 */
	AsyncTask loadTask;
	Handler handler;
	EditText inputText;
	BookTextInputParam param;
	ArticleEditSocketClient socketClient;
	/**
	 * While true, onClick ignores the scan button and the status label shows the in-progress text.
	 */
	boolean pending;
	/**
	 * Holds the last scanned string; it stays empty until the first successful scan.
	 */
	String resultText;
	private TextView statusView;

	public ArticleEditActivity() {
		super();
		this.resultText = "";
		this.pending = false;
	}

	public static Bundle createArguments(final LayerExtraArticle article) {
		final Bundle arguments = new Bundle();
		arguments.putParcelable(
				LayerExtraArticle.class.getCanonicalName(), article);
		return arguments;
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.wf_article_edit_activity;
	}

	@Override
	protected final String getScreenName() {
		return this.getString(R.string.wf_article_text);
	}

	@Override
	protected final void initViews(final Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		this.handler = new Handler();
		final LayerExtraArticle article = (LayerExtraArticle) this.getIntent()
				.getParcelableExtra(LayerExtraArticle.class.getCanonicalName());
		this.inputText = (EditText) this
				.findViewById(android.R.id.input);
		this.inputText.setText(article.getText());
		// Puts the cursor after the last character, so typing appends to the existing text.
		this.inputText.setSelection(this.inputText.getText().length());
		final String align = article.getAlign();
		if (align.equalsIgnoreCase("center")) {
			this.inputText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		} else if (align.equalsIgnoreCase("right")) {
			this.inputText.setGravity(Gravity.TOP | Gravity.RIGHT);
		} else {
			this.inputText.setGravity(Gravity.TOP | Gravity.LEFT);
		}
		// Defaults are black for text and white for background. Each is kept when the article's
		// colour is missing or not parseable.
		int color = Color.BLACK;
		try {
			color = Color.parseColor(article.getColor());
		} catch (Exception ex) { }

		int bgcolor = Color.WHITE;
		try {
			bgcolor = Color.parseColor(article.getBgcolor());
		} catch (Exception ex) { }

		this.inputText.setTextColor(color);

		// The cursor takes the same colour as the text.
		DensityUtil.setCursorColor(this.inputText, color);
		this.inputText.setBackgroundColor(bgcolor);
		this.findViewById(R.id.wf_article_edit_start_btn)
				.setOnClickListener(this);
		this.findViewById(R.id.wf_article_edit_save_btn)
				.setOnClickListener(this);
		this.findViewById(R.id.wf_article_edit_qrcode_btn)
				.setOnClickListener(this);
		this.findViewById(R.id.wf_article_edit_clear_btn)
				.setOnClickListener(this);
		this.statusView = (TextView) this
				.findViewById(R.id.wf_article_edit_qrcode_status_text);
		// This may be null when no setup is saved; the status label is then blank and disabled,
		// and the scan button does nothing.
		this.param = TextInputPrefs.loadTextInputParam();
		this.updateActionButton();
	}

	/**
	 * The states are checked in order and pending wins over a loaded param. Example: pending false
	 * with a non-null param shows the start text, and pending false with a null param shows an
	 * empty, disabled label.
	 */
	final void updateActionButton() {
		if (this.pending) {
			this.statusView.setText(R.string.wf_article_text_input_ing);
			this.statusView.setEnabled(true);
		} else if (this.param != null) {
			this.statusView.setText(R.string.wf_article_text_input_start);
			this.statusView.setEnabled(true);
		} else {
			this.statusView.setText("");
			this.statusView.setEnabled(false);
		}
	}

	/**
	 * The server gave no input setup: the saved one stays in use only if it names a websocket
	 * address, otherwise there is none and scanning is turned off.
	 */
	final void handleOpenFail() {
		if (this.param != null && TextUtils.isEmpty(this.param.getTextWebSocket())) {
			this.param = null;
		}
		this.updateActionButton();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The scanner always supplies a "result" extra with RESULT_OK, so data
		// is not null here.
		if (requestCode == 16323 && resultCode == Activity.RESULT_OK) {
			this.resultText = data.getStringExtra("result");
			// Results from other request codes, or with any result other than RESULT_OK, are
			// ignored and leave resultText unchanged.
			new Thread(new ArticleEditUpdateRunnable(this))
					.start();
		}
	}

	@Override
	protected void onDestroy() {
		// This thread is started before super.onDestroy() and runs apart from the teardown that
		// follows.
		new Thread(new ArticleEditRefreshRunnable(this)).start();
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.wf_article_edit_start_btn) {
			// This finishes without setResult, so a caller waiting for a result gets
			// RESULT_CANCELED.
			this.finish();
		} else if (id == R.id.wf_article_edit_save_btn) {
			final Intent result = new Intent();
			result.putExtra("result", this.inputText.getText().toString());
			this.setResult(Activity.RESULT_OK, result);
			this.finish();
		} else if (id == R.id.wf_article_edit_qrcode_btn) {
			// No second scan is opened while one is pending, and none opens without an input
			// setup.
			if (!this.pending && this.param != null) {
				final ActivityState state = new ActivityState();
				state.setExtras(ArticleTextInputActivity
						.createArguments(this.param));
				state.setRequestCode(16323);
				this.openActivity(state,
						ArticleTextInputActivity.class);
			}
		} else if (id == R.id.wf_article_edit_clear_btn) {
			this.inputText.setText("");
		}
	}

	// Opens the socket, trying up to five times with a five second pause.
	final synchronized void connectSocket() {
		// A client that is neither still connecting nor open is discarded and rebuilt.
		if (this.socketClient != null && this.socketClient.getReadyState() != ReadyState.NOT_YET_CONNECTED && !this.socketClient.isOpen()) {
			this.socketClient = null;
		}

		// Runs under the activity's monitor, so two callers cannot build clients at the same time;
		// param must be non-null here.
		if(this.socketClient == null) {
			String addr = this.param.getTextWebSocket();
			if(!addr.startsWith("ws://")) {
				addr = "ws://" + addr;
			}

			// Each pass builds a fresh client, calls connect(), then sleeps five seconds on the
			// calling thread even if the socket opened sooner. Starting the counter at 5 allows at
			// most five passes, about 25 seconds, and the loop stops early once the client is
			// open.
			int intAttemptCount = 5;
			do {
				this.socketClient = new ArticleEditSocketClient(this, URI.create(addr),
						new Draft_6455());
				this.socketClient.connect();
				try {
					Thread.sleep(5000);
				}
				catch(InterruptedException tmpException) {
					tmpException.printStackTrace();
				}
			}
			while((this.socketClient == null || !this.socketClient.isOpen()) && this.socketClient != null && --intAttemptCount > 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.loadTask == null) {
			this.loadTask = new ArticleLoadTask(this);
			// executeParallel runs the task on the thread-pool executor instead of the serial one.
			AsyncTaskCompat.executeParallel(loadTask);
		}
	}
}
