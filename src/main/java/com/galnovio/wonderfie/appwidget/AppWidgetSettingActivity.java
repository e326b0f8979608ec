/*
 * Lets the user choose what the book widget shows: one album, the albums under one tag, or all
 * albums. Album and tag choices open picker screens whose results come back through
 * onActivityResult, while "all albums" is saved at once. Every save path ends in finishWithSave,
 * which refreshes the widgets so their factories reload with the new mode.
 */
package com.galnovio.wonderfie.appwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.ActivityState;
import com.galnovio.wonderfie.book.gui.BookSingleSelectActivity;
import com.galnovio.wonderfie.book.gui.BookTagSelectActivity;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.LayoutResIds;
import com.galnovio.wonderfiebook.R;
import com.galnovio.wonderfiebook.ViewResIds;

/**
 *
 * 小窗设置
 *
 *
 */
public class AppWidgetSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_bookbasic_appwidget_setting);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        findViewById(ViewResIds.albumSelectButton).setOnClickListener(this);
        findViewById(ViewResIds.tagSelectButton).setOnClickListener(this);
        findViewById(ViewResIds.allAlbumsButton).setOnClickListener(this);
        // 0: 单个相册, 1: 标签, 2: 所有相册
        switch (AppWidgetPrefs.getDisplayMode()) {
            // Marks the currently stored mode; a value outside 0 to 2 shows no mark.
            case 0:
                findViewById(ViewResIds.albumSelectedMark).setVisibility(View.VISIBLE);
                break;
            case 1:
                findViewById(ViewResIds.tagSelectedMark).setVisibility(View.VISIBLE);
                break;
            case 2:
                findViewById(ViewResIds.allAlbumsSelectedMark).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected final int getLayoutId() {
        return LayoutResIds.appwidgetSetting;
    }

    @Override
    protected final String getSubtitle() {
        return getString(R.string.wf_book_appwidget);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 14109 is the album picker's request code; any other OK result is read as a tag
            // choice, which covers the tag picker opened with 14001.
            if (requestCode == 14109) {
                int albumSeq = data.getExtras().getInt("album_seq");
                AppWidgetPrefs.setDisplayMode(0);
                AppWidgetPrefs.setAlbumSeq(albumSeq);
                finishWithSave();
            } else {
                int tagSeq = data.getExtras().getInt("tag_seq");
                AppWidgetPrefs.setDisplayMode(1);
                // The tag choice is written straight to the "data" preferences under
                // appwidget_tag_seq and committed synchronously before the widgets are refreshed.
                SharedPreferences.Editor editor = WFApp.getInstance().getSharedPreferences("data", MODE_PRIVATE).edit();
                editor.putInt("appwidget_tag_seq", tagSeq);
                editor.commit();
                finishWithSave();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewResIds.albumSelectButton) {
            //选择单个相册
            openActivityForResult(BookSingleSelectActivity.class, 14109);

        } else if (id == ViewResIds.tagSelectButton) {
            //选择标签
            Bundle extras = new Bundle();
            // Opens the tag picker in mode 1 with the currently saved tag preselected; request
            // code 14001 is routed through ActivityState.
            extras.putString("name", getString(R.string.wf_book_tag_single_select));
            extras.putInt("mode", 1);
            extras.putInt("tag_seq", AppWidgetPrefs.getTagSeq());
            ActivityState activityState = new ActivityState();
            activityState.setExtras(extras);
            activityState.setRequestCode(14001);
            openActivity(activityState, BookTagSelectActivity.class);

        } else if (id == ViewResIds.allAlbumsButton) {
            //所有相册
            AppWidgetPrefs.setDisplayMode(2);
            // Mode 2 needs no further choice, so it is saved and applied right away.
            finishWithSave();
        }
    }

    private void finishWithSave() {
        // Saves nothing itself; the preferences are already written, and this broadcast makes
        // every widget reload from them before the screen closes with RESULT_OK.
        AppWidgetProvider_book.refreshWidgets();
        Toast.makeText(this, R.string.wf_setting_save, Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

}
