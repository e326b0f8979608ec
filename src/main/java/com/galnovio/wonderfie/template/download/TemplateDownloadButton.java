/*
 * Keeps one download/use button and an optional progress bar in step with a template's task in the
 * shared DownloadManager. bind builds the task tag from the template and picks one of four states:
 * use, paused, downloading or not downloaded. Each state installs its own click listener (use,
 * resume, pause or start download), so each click moves the button into the next state. Progress
 * comes back through a DownloadCallbackImpl, which calls showUseState at 100% and
 * showDownloadState on failure. The button's tag holds the bound template so callbacks for a
 * recycled view can tell they are stale.
 */
package com.galnovio.wonderfie.template.download;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.template.object.TemplateObject;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfiesource.R;

/**
 * Drives a template's download / use button together with its progress bar.
 */
public final class TemplateDownloadButton {

    /**
     * Package-private so the listener classes can update the button and read the bound template
     * and callback.
     */
    Button button;
    TemplateObject template;
    private ProgressBar progressBar;
    private DownloadedTemplateStore templateChecker;
    /**
     * Key for this template's task in DownloadManager; two templates with the same type name and
     * seq share one task.
     */
    String downloadTag;
    TemplateActionCallback callback;
    /**
     * A progress or use background of 0 is drawn as transparent; only the download background has
     * a non-zero default.
     */
    private int downloadBackground = R.drawable.basic_btn_blue_bg, useBackground;
    private int progressBackground;
    private String useText;

    public TemplateDownloadButton(
            DownloadedTemplateStore templateChecker, Button buttonDL, ProgressBar progressBar
    ) {
        this.templateChecker = templateChecker;
        this.button = buttonDL;
        this.progressBar = progressBar;
    }

    /**
     * Takes effect at the next state change, so call it before bind for the first state to use
     * these backgrounds.
     */
    public final void setBackgrounds(int download, int progress, int use) {
        this.downloadBackground = download;
        this.progressBackground = progress;
        this.useBackground = use;
    }

    /**
     * Must run before any click or performAction, since they read template, downloadTag and
     * callback set here.
     */
    public final void bind(TemplateObject template, TemplateActionCallback callback) {
        this.template = template;
        this.downloadTag = "dltemplate_" + this.template.getTempTypeName() + "_" + this.template.getSeq();
        this.callback = callback;
        // DownloadCallbackImpl compares this tag with its template to drop progress meant for an
        // earlier binding.
        button.setTag(template);

        if (templateChecker.isDownloaded(template)) {
            this.showUseState();
        } else {
            // A paused task shows the stored progress rather than the live one.
            if (DownloadManager.getInstance().isPaused(this.downloadTag)) {
                showPausedState(DownloadManager.getInstance().getStoredProgress(this.downloadTag));
            } else {
                if (DownloadManager.getInstance().isDownloading(this.downloadTag)) {
                    this.applyProgressBackground();
                    int progress = DownloadManager.getInstance().getProgress(this.downloadTag);
                    this.setProgress(progress);
                    // While isRunning reports true, the waiting label is shown instead of the
                    // percentage.
                    if (DownloadManager.getInstance().isRunning(this.downloadTag)) {
                        this.button.setText(WFApp.getInstance().getText(R.string.wf_source_download_waiting));
                    } else {
                        this.button.setText(progress + "%");
                    }
                    // Attaches a listener bound to this button so further progress of the running
                    // task updates it.
                    DownloadManager.getInstance().setListener(this.downloadTag, this.createProgressCallback());
                } else {
                    showDownloadState();
                }
            }
        }
    }

    public final void setUseText(String useText) {
        this.useText = useText;
    }

    /**
     * Same effect as a click: uses a downloaded template, or starts or resumes from the stored
     * progress; does nothing while the task is downloading.
     */
    public final void performAction() {
        if (this.templateChecker.isDownloaded(this.template)) {
            this.callback.onUse(template);
        } else {
            if (!DownloadManager.getInstance().isDownloading(downloadTag)) {
                this.startDownload(DownloadManager.getInstance().getStoredProgress(this.downloadTag));
            }
        }
    }

    private void applyProgressBackground() {
        if (this.progressBackground == 0) {
            this.button.setBackgroundColor(Color.TRANSPARENT);
        } else {
            this.button.setBackgroundResource(this.progressBackground);
        }
    }

    /**
     * A negative progress skips the bar and label, but the resume handler still passes that value
     * on to startDownload.
     */
    void showPausedState(float progress) {
        this.applyProgressBackground();
        if (progress >= 0) {
            this.setProgress((int) progress);
            this.button.setText(com.galnovio.wonderfiesource.R.string.wf_source_download_continue);
        }
        this.button.setOnClickListener(new ResumeClickListener(this, progress));
    }

    /**
     * Also reached on download failure, resetting the bar to 0 and making the next click start
     * from zero.
     */
    final void showDownloadState() {
        this.setProgress(0);
        this.button.setBackgroundResource(this.downloadBackground);
        this.button.setText(WFApp.getInstance().getText(com.galnovio.wonderfiesource.R.string.wf_source_download));
        button.setOnClickListener(new DownloadClickListener(this));
    }

    void setProgress(int progress) {
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
        }
    }

    /**
     * When the config value is the string "true", no download starts and a dialog opens instead;
     * the button's context must then be an Activity for the cast.
     */
    final void startDownload(float progress) {
        if ("true".equals(ConfigManager.getInstance().getString("WonderfieSource", "disableDownloadForPaiDuoLa"))) {
            new OpenAppDialog((Activity) button.getContext()).show();
        } else {
            this.applyProgressBackground();
            if (progress >= 0) {
                this.setProgress((int) progress);
                // With other tasks active the label reads waiting: resuming at 40 with one task
                // shows waiting, with none shows 40%.
                if (DownloadManager.getInstance().getTaskCount() > 0) {
                    this.button.setText(WFApp.getInstance().getText(R.string.wf_source_download_waiting));
                } else {
                    this.button.setText(((int) progress) + "%");
                }
            }
            // Installed before the task starts so a click during the download pauses it.
            button.setOnClickListener(new RetryDownloadListener(this));
            // The progress is truncated to int and passed as the point to resume from.
            DownloadManager.getInstance().startDownload(template.getName(), downloadTag, createProgressCallback(), template.dlBasePath(), (int) progress);
        }
    }

    final void showUseState() {
        // When the callback reports the template as downloaded, button and bar are hidden entirely
        // instead of offering use; callback must be bound.
        if (callback.isDownloaded()) {
            button.setVisibility(View.GONE);
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            if (useBackground == 0) {
                button.setBackgroundColor(Color.TRANSPARENT);
            } else {
                button.setBackgroundResource(this.useBackground);
            }
            // Text from setUseText wins; null or empty falls back to the default label.
            if (TextUtils.isEmpty(this.useText)) {
                button.setText(com.galnovio.wonderfiesource.R.string.wf_source_use);
            } else {
                button.setText(this.useText);
            }
            this.setProgress(100);
            button.setOnClickListener(new UseClickListener(this));
        }
    }

    /**
     * A new listener per call, each tied to this button and checking its tag before updating.
     */
    private DownloadListener createProgressCallback() {
        return new DownloadCallbackImpl(this);
    }
}
