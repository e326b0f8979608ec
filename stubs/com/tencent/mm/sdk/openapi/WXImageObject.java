/* Stand-in for the WeChat SDK's image share object. */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public String imagePath;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("_wximageobject_imagePath", imagePath);
    }
}
