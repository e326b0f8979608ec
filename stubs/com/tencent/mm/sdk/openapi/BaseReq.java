/* Stand-in for the WeChat SDK's request base. */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public abstract void toBundle(Bundle bundle);
}
