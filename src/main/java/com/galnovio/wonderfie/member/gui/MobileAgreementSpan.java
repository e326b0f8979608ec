/*
 * Makes the link in the mobile registration agreement text open MemberPrivacyActivity on tap, with
 * null as the first argument; MobileRegisterFragment puts one span over each link range.
 */
package com.galnovio.wonderfie.member.gui;

import android.text.style.ClickableSpan;
import android.view.View;

final class MobileAgreementSpan extends ClickableSpan {
    final MobileRegisterFragment fragment;

    private MobileAgreementSpan(MobileRegisterFragment fragment) {
        this.fragment = fragment;
    }

    MobileAgreementSpan(MobileRegisterFragment fragment, byte b) {
        this(fragment);
    }

    @Override
    public final void onClick(View widget) {
        this.fragment.startActivity(null, MemberPrivacyActivity.class);
    }
}
