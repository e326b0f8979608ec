/*
 * Preview screen for one magazine passed in the "magTemp" extra. initViews sets the title from the
 * "title" extra or the magazine name, binds the button, grid and title view, and starts a forced
 * detail load through MagazineController. The button shows either a use label or a download label.
 * Download runs through a TemplateDownloadButton bound to the magazine, and use opens image
 * selection with the magazine attached.
 */
package com.galnovio.wonderfie.source.mag;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.OpenAppDialog;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.template.download.TemplateDownloadButton;
import com.galnovio.wonderfie.template.store.DownloadedTemplateStore;
import com.galnovio.wonderfiesource.R;

import java.util.List;

/**
 * Magazine preview activity.
 */
public class MagazineTemplateDetailActivity extends BaseActivity {

  Magazine magazine;
  GridView gridView;
  List<MagDetailItem> items;
  Button useButton;
  TextView titleView;
  MagazineDetail downloader;

  /**
   * Changes only the background and label. The click listener is left as it was.
   */
  void showUseButton() {
    useButton.setBackgroundResource(R.drawable.template_dl_bg);
    useButton.setText(R.string.wf_source_magazine_use);
  }

  /**
   * Not yet downloaded: the button offers the download, which a click starts.
   */
  void showDownloadButton() {
    useButton.setBackgroundResource(R.drawable.template_undl_bg);
    useButton.setText(R.string.wf_source_download);
    useButton.setOnClickListener(new DownloadButtonClickListener(this));
  }

  /**
   * Opens image selection with the current extras plus this magazine.
   */
  void openSelectImage() {
    // Starts from this screen's own extras, so keys passed in are forwarded, and "magTemp" is set
    // to the current magazine.
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      extras = new Bundle();
    }
    extras.putParcelable("magTemp", magazine);
    ActivityState params = new ActivityState();
    params.setExtras(extras);
    // The target activity is named by string, so a rename there is not caught at compile time.
    startActivityByName(params, "com.galnovio.wonderfie.book.gui.FreeCombMagSelectImageActivity");
  }

  void downloadTemplate() {
    // With login disabled, a dialog is shown instead of downloading.
    if (MemberAvatar.isLoginDisabled()) {
      new OpenAppDialog(this).show();
    } else if (downloader != null) {
      ProgressBar bar = (ProgressBar) findViewById(R.id.mag_detail_progress);
      TemplateDownloadButton task = new TemplateDownloadButton(new DownloadedTemplateStore(), useButton, bar);
      task.setUseText(getString(R.string.wf_source_magazine_use));
      // The first two backgrounds are the one showDownloadButton uses and the last is the one
      // showUseButton uses, so the button keeps the same look through the download.
      task.setBackgrounds(R.drawable.template_undl_bg, R.drawable.template_undl_bg, R.drawable.template_dl_bg);
      task.bind(magazine, new DetailTemplateListener(this));
      task.performAction();
    }
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.wftemp_mag_detail;
  }

  @Override
  protected final String getScreenName() {
    return getString(R.string.ga_template_magazine_detail);
  }

  @Override
  protected final void initViews(final Bundle savedInstanceState) {
    Bundle bundle = getIntent().getExtras();
    // Precondition: the intent carries extras holding a Magazine under "magTemp". Otherwise bundle
    // or magazine is null and the calls below throw.
    magazine = bundle.getParcelable("magTemp");
    if (bundle.containsKey("title")) {
      setTitleText(bundle.getString("title"));
    } else {
      setTitleText(magazine.getName());
    }

    useButton = (Button) findViewById(R.id.mag_detail_use);
    gridView = (GridView) findViewById(R.id.mag_detail_grid);
    titleView = (TextView) findViewById(R.id.mag_detail_title);

    titleView.setTextColor(Color.WHITE);

    // The request is built around the magazine and forced to reload. Results go to
    // DetailLoadCallback, which receives this activity.
    LoadRequest request = new LoadRequest(magazine);
    request.setForceReload(true);
    new MagazineController(this).load(2015052201, request, new DetailLoadCallback(this));
  }

}
