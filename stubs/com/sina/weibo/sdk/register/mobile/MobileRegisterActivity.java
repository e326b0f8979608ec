/* Stand-in for the Weibo SDK's mobile register screen; the app only probes for this class (MemberAvatar.isSinaAvailable). */
package com.sina.weibo.sdk.register.mobile;

import android.app.Activity;

public class MobileRegisterActivity extends Activity {
}
