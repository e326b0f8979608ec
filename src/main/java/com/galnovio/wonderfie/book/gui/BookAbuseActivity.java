/*
 * Lets the user report a book. The user picks a reason from a radio group, optionally types one
 * for the "other" option, and submits from the options menu. Submitting puts the intent's
 * "AlbumNbr" and the chosen reason in a map and hands it to BookExploreHandler under request
 * 2015021001, with AbuseReportCallback receiving the outcome. AbuseReasonCheckedListener reacts
 * when the checked reason changes.
 */
package com.galnovio.wonderfie.book.gui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.book.handler.BookExploreHandler;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfiebook.R;

import java.util.HashMap;
import java.util.Map;

public class BookAbuseActivity extends BaseActivity {

    EditText reasonInput;
    private RadioGroup reasonGroup;

    @Override
    protected final int getLayoutId() {
        return R.layout.wf_book_abuse_activity;
    }

    @Override
    protected final String getScreenName() {
        return this.getString(R.string.ga_bookbasic_abuse);
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        this.reasonInput = (EditText) this.findViewById(R.id.wf_book_abuse_editText);
        this.reasonGroup = (RadioGroup) this.findViewById(R.id.wf_book_abuse_radio_group);
        this.reasonGroup.setOnCheckedChangeListener(new AbuseReasonCheckedListener(this));
    }

    @Override
    protected final String getTitleText() {
        return this.getString(R.string.wf_book_explore_abuse);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.wf_book_abuse, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.wf_book_abuse_submit_menu_item) {
            int checkedId = this.reasonGroup.getCheckedRadioButtonId();
            // This is assigned inside the condition below when the "other" option is checked, so
            // the typed text survives when that branch is skipped.
            String reason;
            // the typed text is used only for the "other" option and only when not empty
            if(checkedId != R.id.wf_book_abuse_other_reason_radio_btn || TextUtils.isEmpty(reason = this.reasonInput.getText().toString())) {
                // In every other case the label of the checked radio button becomes the reason.
                // For example, "other" checked with an empty field sends the "other" button's own
                // label.
                RadioButton btn = (RadioButton) this.findViewById(checkedId);
                reason = btn.getText().toString();
            }

            String albumNbr = this.getIntent().getStringExtra("AlbumNbr");
            Map map = new HashMap();
            map.put("AlbumNbr", albumNbr);
            map.put("Reason", reason);

            LoadRequest loadRequest = new LoadRequest(map);
            loadRequest.setForceReload(true);
            loadRequest.setUseCache(true);
            BookExploreHandler handler = new BookExploreHandler(this);
            handler.load(2015021001, loadRequest, new AbuseReportCallback(this));
        }

        // The submit item is not marked as consumed here, so the superclass decides the return
        // value for every item.
        return super.onOptionsItemSelected(item);
    }

}
