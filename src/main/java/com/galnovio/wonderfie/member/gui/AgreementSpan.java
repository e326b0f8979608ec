/*
 * Opens MemberPrivacyActivity from the email registration agreement link, with null as the first
 * argument; RegisterFragment puts one instance over each parsed link range.
 */
package com.galnovio.wonderfie.member.gui;

import android.text.style.ClickableSpan;
import android.view.View;

final class AgreementSpan extends ClickableSpan {
    final RegisterFragment fragment;

    private AgreementSpan(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    AgreementSpan(RegisterFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final void onClick(View widget) {
        this.fragment.startActivity(null, MemberPrivacyActivity.class);
    }
}
