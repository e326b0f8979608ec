/*
 * Returns the tapped tag to the screen that opened the picker and closes it. In mode 0 any row can
 * be chosen, and the result carries tag_seq and name; the null my-books row sends seq -1 with the
 * my-books string. In other modes only tags with a non-zero level are returned, with tag_seq
 * alone.
 */
package com.galnovio.wonderfie.book.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galnovio.wonderfie.book.object.BookExtraInfo;
import com.galnovio.wonderfiebook.R;

final class BookTagSelectItemClickListener implements AdapterView.OnItemClickListener {

    final BookTagSelectActivity activity;

    BookTagSelectItemClickListener(BookTagSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.mode == 0) {
            Bundle bundle = new Bundle();
            int seq = -1;
            String name = activity.getString(R.string.wf_book_my);
            BookExtraInfo tagItem = activity.tags.get(position);
            if (tagItem != null) {
                // The tag's rank is what is sent as tag_seq.
                seq = tagItem.getRank();
                name = tagItem.getNote();
            }
            bundle.putInt("tag_seq", seq);
            bundle.putString("name", name);
            Intent i = new Intent();
            i.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        } else {
            BookExtraInfo tagItem = activity.tags.get(position);
            // A level of 0 is ignored, matching the grey rows the adapter draws, so the screen
            // stays open.
            if (tagItem.getLevel() != 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("tag_seq", tagItem.getRank());
                Intent i = new Intent();
                i.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }
}
