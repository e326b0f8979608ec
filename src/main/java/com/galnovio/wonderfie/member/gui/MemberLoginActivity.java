/*
 * Login screen that hosts either the SMS or the email login fragment, chosen by
 * MemberConfig.LOGIN_TYPE, plus a row of social login buttons. A provider button is wired to
 * onClick only when MemberAvatar reports that provider available, and the whole row is hidden when
 * the Member/thirdpartlogin config is "false". Facebook uses the inherited ensureLoggedIn flow;
 * the other providers go through SocialLoginManager. In mobile mode a register menu item opens
 * MemberRegisterActivity for result, and a successful registration finishes this screen with
 * RESULT_OK. A wechat login broadcast also closes it.
 */
package com.galnovio.wonderfie.member.gui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galnovio.wonderfie.gui.BaseFragment;
import com.galnovio.wonderfie.member.MemberAvatar;
import com.galnovio.wonderfie.member.MemberConfig;
import com.galnovio.wonderfie.member.MemberManager;
import com.galnovio.wonderfie.member.social.SocialLoginManager;
import com.galnovio.wonderfie.util.ConfigManager;
import com.galnovio.wonderfie.util.MessageCallback;
import com.galnovio.wonderfiemember.MemberIds;
import com.galnovio.wonderfiemember.MemberLayouts;
import com.galnovio.wonderfiemember.R;

public class MemberLoginActivity extends MemberLoginBaseActivity implements View.OnClickListener {

    /**
     * Either newly created or looked up by tag after recreation, so it always refers to the
     * fragment the manager is actually showing.
     */
    private BaseFragment fragment;
    /**
     * Created in initViews and cleared in onDestroy only when finishing; onActivityResult checks
     * it for null before forwarding.
     */
    private SocialLoginManager socialLogin;

    @Override
    protected final String getScreenName() {
        return getString(R.string.ga_member_login);
    }

    @Override
    protected final int getLayoutId() {
        return MemberLayouts.login;
    }

    @Override
    protected final String getTitleText() {
        return getString(R.string.wf_member_login);
    }

    @Override
    protected final void registerActions(IntentFilter filter) {
        // Subscribes to the same action string that onBroadcast compares against, so the two
        // literals must stay identical.
        addAction("com.galnovio.wonderfie.action.member.wechat.login", filter);
    }

    @Override
    protected final void onBroadcast(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.galnovio.wonderfie.action.member.wechat.login".equals(action)) {
            // Closes the screen when the wechat login broadcast arrives, without setting
            // RESULT_OK.
            finish();
        }
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {

        // Only the exact string "mobile" selects the SMS fragment; any other value, null included,
        // falls through to the email fragment.
        if ("mobile".equals(MemberConfig.LOGIN_TYPE)) {
            findViewById(MemberIds.loginRoot).setBackgroundColor(Color.parseColor("#f2f5f8"));
            // On a fresh start the fragment is added. After recreation the fragment manager has
            // already restored it, so it is fetched by tag instead of being added a second time.
            if (savedInstanceState == null) {
                fragment = new SmsLoginFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(MemberIds.fragmentContainer, fragment, "memberloginmobile")
                        .commit();
            } else {
                // The cast and tag must match the class and tag used in the replace call above, or
                // the lookup fails or returns the wrong type.
                fragment = (SmsLoginFragment) getSupportFragmentManager().findFragmentByTag("memberloginmobile");
            }
        } else {
            findViewById(MemberIds.loginRoot).setBackgroundColor(Color.parseColor("#f2f5f8"));
            if (savedInstanceState == null) {
                fragment = new MemberLoginFragment();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(MemberIds.fragmentContainer, fragment, "memberloginemail")
                        .commit();
            } else {
                fragment = (MemberLoginFragment) getSupportFragmentManager().findFragmentByTag("memberloginemail");
            }
        }

        // Created before any button gets this activity as its listener, so onClick never sees it
        // unset.
        socialLogin = new SocialLoginManager(this);

        // Any value other than a case-insensitive "false", including null, enables third-party
        // login. For example, "FALSE" hides the row, while "no" keeps it.
        boolean thirdpartlogin = (!"false".equalsIgnoreCase(ConfigManager.getInstance().getValue("Member", "thirdpartlogin")));
        if (!thirdpartlogin) {
            findViewById(MemberIds.thirdPartyLoginLayout).setVisibility(View.GONE);
            findViewById(MemberIds.thirdPartyLoginLabel).setVisibility(View.GONE);
        } else {
            // Each provider below follows one pattern. An available provider gets this activity as
            // its click listener, and an unavailable one is set to GONE so it takes no space in
            // the row.
            boolean isFbAvailable = MemberAvatar.isFacebookAvailable();
            if (isFbAvailable) {
                findViewById(MemberIds.facebookLogin).setOnClickListener(this);
            } else {
                findViewById(MemberIds.facebookLogin).setVisibility(View.GONE);
            }
            boolean isTwAvailable = MemberAvatar.isTwitterAvailable();
            if (isTwAvailable) {
                findViewById(MemberIds.twitterLogin).setOnClickListener(this);
            } else {
                findViewById(MemberIds.twitterLogin).setVisibility(View.GONE);
            }
            boolean isGpAvailable = MemberAvatar.isGooglePlusAvailable();
            if (isGpAvailable) {
                findViewById(MemberIds.googlePlusLogin).setOnClickListener(this);
            } else {
                findViewById(MemberIds.googlePlusLogin).setVisibility(View.GONE);
            }
            boolean isQqAvailable = MemberAvatar.isQqAvailable();
            if(isQqAvailable){
                findViewById(MemberIds.qqLogin).setOnClickListener(this);
            }else{
                findViewById(MemberIds.qqLogin).setVisibility(View.GONE);
            }
            boolean isSinaAvailable = MemberAvatar.isSinaAvailable();
            if(isSinaAvailable){
                findViewById(MemberIds.sinaLogin).setOnClickListener(this);
            }else{
                findViewById(MemberIds.sinaLogin).setVisibility(View.GONE);
            }
            boolean isInstagramAvailable = MemberAvatar.isInstagramConfigured();
            if(isInstagramAvailable){
                findViewById(MemberIds.instagramLogin).setOnClickListener(this);
            }else{
                findViewById(MemberIds.instagramLogin).setVisibility(View.GONE);
            }
            boolean isWechatAvailable = MemberAvatar.isWechatAvailable();
            if(isWechatAvailable){
                findViewById(MemberIds.wechatLogin).setOnClickListener(this);
            }else{
                findViewById(MemberIds.wechatLogin).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Common exit after a successful registration; it reports RESULT_OK to whoever started this
     * screen for result, then closes it.
     */
    final void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class runs first, so Facebook results reach its account controller before the
        // social login manager sees anything.
        super.onActivityResult(requestCode, resultCode, data);
        // 16718 is the request code used in onOptionsItemSelected to open registration. Only a
        // successful registration closes login; any other combination, including a cancelled
        // registration, is passed to the social login manager.
        if (requestCode == 16718 && resultCode == RESULT_OK) {
            finishWithResult();
        } else {
            if (socialLogin != null) {
                socialLogin.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In mobile mode the menu is cleared and rebuilt on every prepare, so the register item
        // never appears twice. In email mode the menu is left as it was supplied.
        if ("mobile".equals(MemberConfig.LOGIN_TYPE)) {
            menu.clear();
            // Group 1 and item 0 are the pair that onOptionsItemSelected matches to recognise this
            // item.
            MenuItem register = menu.add(1, 0, 0, R.string.wf_member_register);
            MenuItemCompat.setShowAsAction(register, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == 1 && item.getItemId() == 0) {
            // Started for result with the code that onActivityResult checks for RESULT_OK.
            openActivityForResult(MemberRegisterActivity.class, 16718);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final MessageCallback createCallback() {
        // Replaces the base handler with this screen's own, and each social login call below gets
        // a new instance of it.
        return new MemberLoginActivityMessageHandler(this);
    }

    @Override
    public void onClick(View view) {
        // Each branch records the provider with trackEvent before starting that provider's login.
        int viewId = view.getId();
        if (viewId == MemberIds.facebookLogin) {
            trackEvent(MemberManager.LOGIN_TYPE_FB);
            // Facebook goes through the inherited ensureLoggedIn, which sets pendingResult so the
            // base class forwards the following activity result.
            ensureLoggedIn();
        } else if (viewId == MemberIds.twitterLogin) {
            trackEvent(MemberManager.LOGIN_TYPE_TWITTER);
            socialLogin.loginOther(createCallback());
        } else if (viewId == MemberIds.googlePlusLogin) {
            trackEvent(MemberManager.LOGIN_TYPE_GOOGLEPLUS);
            socialLogin.loginGoogle(createCallback());
        } else if (viewId == MemberIds.sinaLogin) {
            trackEvent(MemberManager.LOGIN_TYPE_SINA);
            socialLogin.loginWeibo(createCallback());
        } else if (viewId == MemberIds.qqLogin) {
            trackEvent(MemberManager.LOGIN_TYPE_QQ);
            socialLogin.loginQq(createCallback());
        } else if (viewId == MemberIds.instagramLogin) {
            trackEvent(MemberManager.LOGIN_TYPE_INSTAGRAM);
            socialLogin.loginInstagram(createCallback());
        } else if (viewId == MemberIds.wechatLogin) {
            trackEvent(MemberManager.LOGIN_TYPE_WX);
            // Unlike the other providers, wechat gets no callback; this screen reacts to it only
            // through the broadcast handled in onBroadcast.
            socialLogin.loginWechat();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released only when the activity is really finishing, not when it is destroyed for a
        // configuration change.
        if (isFinishing()) {
            socialLogin = null;
        }
    }
}
