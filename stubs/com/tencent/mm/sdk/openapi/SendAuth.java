/* Stand-in for the WeChat SDK's login request. */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("_wxapi_sendauth_req_scope", scope);
            bundle.putString("_wxapi_sendauth_req_state", state);
            bundle.putString("_wxapi_basereq_transaction", transaction);
        }
    }
}
