/* Stand-in for the Tencent (QQ) SDK's token: the signed-in QQ user of the session. */
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    private final String appId;
    JSONObject account;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public JSONObject getAccount() {
        return account;
    }

    public void setAccount(JSONObject account) {
        this.account = account;
    }
}
