/*
 * Shows a login dialog, 70% of the screen wide, that offers either a saved third-party account or
 * a list of sign-in platforms. show() builds the dialog and picks its content: a saved-account
 * view when MemberManager reports a third-party login, otherwise the platform buttons from
 * populateLoginOptions. Every click routed to onClick closes the dialog first. It then starts the
 * chosen flow through SocialLoginManager, the Facebook callback set by setCallback, an activity
 * opened for a result, or MemberLoginDialogFetchTask on a new thread. Hosts must forward
 * onActivityResult so that platform logins can complete.
 */
package com.galnovio.wonderfie.member.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.activities.Analytics;
import com.galnovio.wonderfie.gui.BaseActivity;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.social.SocialLoginManager;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfie.view.MyImageView;
import com.galnovio.wonderfiemember.R;

final class MemberLoginDialog implements View.OnClickListener {
    private Dialog dialog;
    /**
     * Receives the results of most platform logins and of the saved-account login; it is
     * package-private because MemberLoginDialogFetchTask reads it from its worker thread.
     */
    MessageCallback loginCallback;
    private SocialLoginManager loginHelper;
    private Activity activity;
    private LinearLayout container;
    /**
     * Used only for the Facebook button; while it is null, tapping Facebook just dismisses the
     * dialog and sends no analytics event.
     */
    private MessageCallback callback;

    public MemberLoginDialog(Activity activity, MessageCallback callback) {
        this.activity = activity;
        loginCallback = callback;
        loginHelper = new SocialLoginManager(activity);
    }

    /**
     * Sends an analytics event whose category is the ga_member_login string, with the given label
     * and action.
     */
    private static void trackEvent(String label, String action) {
        Analytics.getInstance().sendEvent(WFApp.getInstance().getString(R.string.ga_member_login), label, action);
    }

    /**
     * Replaces the container's content with the platform list. It runs from show() and again from
     * MemberLoginDialogRetryListener, and removeAllViews keeps the two views from stacking. Each
     * platform button either gets this dialog as its listener or is set GONE.
     */
    final void populateLoginOptions() {
        container.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(R.layout.m_dialog_login, null);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.findViewById(R.id.login_btn_close_bottom).setOnClickListener(this);
        view.findViewById(R.id.login_btn_wonderfie_member).setOnClickListener(this);
        // This flag decides the platform set. Facebook, Google, Instagram and Twitter appear only
        // when it is false, and QQ and Sina only when it is true; each also needs MemberAvatar to
        // report it available. For example, with the flag true and QQ available, QQ shows and
        // Facebook is hidden.
        boolean isBannedSite = DeviceUtils.isInChina();

        if (!isBannedSite && MemberAvatar.isFacebookAvailable()) {
            view.findViewById(R.id.iv_loginplatform_facebook).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_loginplatform_facebook).setVisibility(View.GONE);
        }
        if (!isBannedSite && MemberAvatar.isGooglePlusAvailable()) {
            view.findViewById(R.id.iv_loginplatform_google).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_loginplatform_google).setVisibility(View.GONE);
        }
        if (!isBannedSite && MemberAvatar.isInstagramConfigured()) {
            view.findViewById(R.id.iv_loginplatform_instagram).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_loginplatform_instagram).setVisibility(View.GONE);
        }
        if (isBannedSite && MemberAvatar.isQqAvailable()) {
            view.findViewById(R.id.iv_loginplatform_qq).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_loginplatform_qq).setVisibility(View.GONE);
        }
        if (isBannedSite && MemberAvatar.isSinaAvailable()) {
            view.findViewById(R.id.iv_loginplatform_sina).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_loginplatform_sina).setVisibility(View.GONE);
        }
        if (!isBannedSite && MemberAvatar.isTwitterAvailable()) {
            view.findViewById(R.id.iv_loginplatform_twitter).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_loginplatform_twitter).setVisibility(View.GONE);
        }
        // WeChat is the one platform not gated by the region flag; only its availability decides.
        if (MemberAvatar.isWechatAvailable()) {
            view.findViewById(R.id.iv_loginplatform_wx).setOnClickListener(this);
        } else {
            view.findViewById(R.id.iv_loginplatform_wx).setVisibility(View.GONE);
        }
    }

    public final void show() {
        dialog = new Dialog(activity, R.style.theme_mydialog2);

        container = new LinearLayout(activity);
        // The width is 70% of the screen, e.g. 756 px on a 1080 px wide screen, truncated to int.
        dialog.setContentView(container, new ViewGroup.LayoutParams((int) (DeviceUtils.getScreenWidth(activity) * 0.7D), ViewGroup.LayoutParams.WRAP_CONTENT));

        // A saved third-party login gets the saved-account view instead of the platform list. Its
        // cancel button uses a separate listener, so the dialog stays open and switches to the
        // list.
        if(MemberManager.getInstance().isThirdPartyLogin()) {
            container.removeAllViews();
            View view = LayoutInflater.from(activity).inflate(R.layout.m_dialog_login_fail, null);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.findViewById(R.id.login_btn_close_bottom).setOnClickListener(this);
            MyImageView icon = ((MyImageView) view.findViewById(R.id.iv_logout_avatar));
            // All four corner radii of the avatar are 100 dp converted to pixels for this device's
            // density.
            int iconSize = DensityUtil.dipToPx(activity, 100.0F);
            icon.setCornerRadii(iconSize, iconSize, iconSize, iconSize);
            MemberAvatar.loadAvatar(icon);

            //login platform icon
            String loginType = MemberManager.getInstance().getLoginType();
            ImageView info = (ImageView) view.findViewById(R.id.iv_loginplatform);
            // Matching ignores case; a login type that matches none of the seven constants leaves
            // the layout's own icon unchanged.
            if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_FB)) {
                 info.setImageResource(R.drawable.member_ic_login_sfb);
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_GOOGLEPLUS)) {
                info.setImageResource(R.drawable.member_ic_login_sgplus);
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_QQ)) {
                info.setImageResource(R.drawable.member_ic_login_sqq);
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_SINA)) {
                info.setImageResource(R.drawable.member_ic_login_ssina);
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_TWITTER)) {
                info.setImageResource(R.drawable.member_ic_login_stw);
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_INSTAGRAM)) {
                info.setImageResource(R.drawable.member_ic_login_sinstagram);
            } else if (loginType.equalsIgnoreCase(MemberManager.LOGIN_TYPE_WX)) {
                info.setImageResource(R.drawable.member_ic_login_swechat);
            }
            ((TextView) view.findViewById(R.id.tt_logout_nickname)).setText(MemberManager.getInstance().getMemInfoField("name"));
            view.findViewById(R.id.login_btn_login).setOnClickListener(this);
            view.findViewById(R.id.login_btn_cancel).setOnClickListener(new MemberLoginDialogRetryListener(this));
        } else {
            populateLoginOptions();
        }
        dialog.show();
    }

    /**
     * Passes activity results on to SocialLoginManager. The dialog is not an activity and receives
     * no results itself, so the host has to call this from its own onActivityResult.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public final void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Dismissing before the branch means the dialog is gone before any login flow, progress
        // dialog or new activity appears; clicks handled after the field is cleared skip the
        // dismissal.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        int viewId = view.getId();
        if (viewId == R.id.iv_loginplatform_facebook) {
            if (callback != null) {
                trackEvent(MemberManager.LOGIN_TYPE_FB, "");
                callback.deliver(null);
            }
        } else if (viewId == R.id.iv_loginplatform_twitter) {
            trackEvent(MemberManager.LOGIN_TYPE_TWITTER, "");
            loginHelper.loginOther(loginCallback);
        } else if (viewId == R.id.iv_loginplatform_google) {
            trackEvent(MemberManager.LOGIN_TYPE_GOOGLEPLUS, "");
            loginHelper.loginGoogle(loginCallback);
        } else if (viewId == R.id.iv_loginplatform_sina) {
            trackEvent(MemberManager.LOGIN_TYPE_SINA, "");
            loginHelper.loginWeibo(loginCallback);
        } else if (viewId == R.id.iv_loginplatform_qq) {
            trackEvent(MemberManager.LOGIN_TYPE_QQ, "");
            loginHelper.loginQq(loginCallback);
        } else if (viewId == R.id.iv_loginplatform_instagram) {
            trackEvent(MemberManager.LOGIN_TYPE_INSTAGRAM, "");
            loginHelper.loginInstagram(loginCallback);
        } else if (viewId == R.id.iv_loginplatform_wx) {
            trackEvent(MemberManager.LOGIN_TYPE_WX, "");
            // The WeChat login is started with no callback, so its result does not come back
            // through loginCallback here.
            loginHelper.loginWechat();
        } else if (viewId == R.id.login_btn_wonderfie_member) {
            // The host must be a BaseActivity here, or the cast throws; the result arrives in the
            // host's onActivityResult with request code 14117.
            trackEvent("wonderfieMember", "");
            ((BaseActivity) activity).openActivityForResult(MemberLoginActivity.class, 14117);
        } else if (viewId == R.id.login_btn_login) {
            // The event's action carries the saved login type. MemberLoginDialogFetchTask
            // dismisses the progress dialog shown next once its call returns, and the work runs on
            // a new thread so the UI thread is not held.
            trackEvent("cacheLogin", MemberManager.getInstance().getLoginType());
            WFApp.getInstance().showProgress(activity, "", false);
            (new Thread(new MemberLoginDialogFetchTask(this))).start();
        }
    }


}
