/*
 * Runs when OK is pressed in the nickname dialog. An empty entry is silently ignored; otherwise
 * the text goes through the fragment's AccountRequestHandler, and NameChangeCallback keeps the
 * same string to display on success.
 */
package com.galnovio.wonderfie.member.gui;

import android.text.TextUtils;
import android.widget.EditText;

import com.galnovio.wonderfie.async.LoadRequest;
import com.galnovio.wonderfie.dialog.ActionCallback;
import com.galnovio.wonderfiemember.R;

final class NameChangeListener implements ActionCallback {
    NameChangeListener(MemberProfileFragment fragment, EditText nameText) {
        this.fragment = fragment;
        nameInput = nameText;
    }

    final MemberProfileFragment fragment;
    final EditText nameInput;

    @Override
    public void onClicked() {
        // The text is sent as typed, without trimming, so a name made only of spaces passes the
        // check.
        String newName = nameInput.getText().toString();
        // 验证输入
        if (!TextUtils.isEmpty(newName)) {
            // 先访问api，返回结果处理dialog
            fragment.showMessageRes(R.string.ga_member_profile_changename);

            LoadRequest nameRequest = new LoadRequest(newName);

            nameRequest.setForceReload(true);
            nameRequest.setUseCache(true);
            fragment.getMemberRequest().load(2014111803, nameRequest, new NameChangeCallback(this, newName));
        }
    }
}
