/*
 * Dialog confirm action that reads the edited title and the public checkbox. It sends one save
 * request through the activity's request sender only when at least one of them differs from the
 * book's current values. BookInfoSaveCallback receives the outcome.
 */
package com.galnovio.wonderfie.book.gui;

import android.widget.CheckBox;
import android.widget.EditText;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfie.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

final class BookInfoSaveTask implements ActionCallback {

    final BookActivity activity;
    final EditText titleInput;
    final CheckBox publicCheckBox;

    BookInfoSaveTask(BookActivity activity, EditText titleInput, CheckBox publicCheckBox) {
        this.activity = activity;
        this.titleInput = titleInput;
        this.publicCheckBox = publicCheckBox;
    }

    @Override
    public final void onClicked() {
        String newTitle = this.titleInput.getText().toString();
        // The request is skipped only when the title string equals bookTitle and the checkbox
        // matches isSharePublicAllowed. For example, an unchanged title with the box switched from
        // checked to unchecked still sends. A null bookTitle never equals the text, so it always
        // sends.
        if (!(newTitle.equals(this.activity.bookTitle)
              && this.publicCheckBox.isChecked() == this.activity.book.isSharePublicAllowed())) {
            DeviceUtils.hideKeyboard(this.titleInput);
            // The whole book is passed along with the new name and the checkbox state, so the
            // receiver gets both old and new values in one map.
            Map<String, Object> data = new HashMap();
            data.put("book", this.activity.book);
            data.put("name", newTitle);
            data.put("sharePublicAllowed", this.publicCheckBox.isChecked());
            LoadRequest request = new LoadRequest(data);
            request.setForceReload(true);
            request.setUseCache(true);
            this.activity.getRequestSender().load(2014101101, request, new BookInfoSaveCallback(this, newTitle));
        }
    }
}
