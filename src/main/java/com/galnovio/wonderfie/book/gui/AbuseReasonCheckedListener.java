/*
 * Shows the free-text reason field only while the other-reason radio button is checked, and hides
 * it for any other choice in the group.
 */
package com.galnovio.wonderfie.book.gui;

import android.view.View;
import android.widget.RadioGroup;

import com.galnovio.wonderfiebook.R;

final class AbuseReasonCheckedListener implements RadioGroup.OnCheckedChangeListener {

    final BookAbuseActivity activity;

    AbuseReasonCheckedListener(final BookAbuseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Focus follows visibility: the field takes focus when it is shown and drops it when it is
        // hidden.
        if (checkedId == R.id.wf_book_abuse_other_reason_radio_btn) {
            activity.reasonInput.setVisibility(View.VISIBLE);
            activity.reasonInput.requestFocus();
        } else {
            activity.reasonInput.setVisibility(View.GONE);
            activity.reasonInput.clearFocus();
        }
    }

}
