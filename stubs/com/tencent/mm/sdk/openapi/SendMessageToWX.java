/* Stand-in for the WeChat SDK's share request (scene 0 a chat, 1 the timeline). */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public void toBundle(Bundle bundle) {
            bundle.putString("_wxapi_basereq_transaction", transaction);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            bundle.putString("_wxobject_title", message.title);
            bundle.putString("_wxobject_description", message.description);
            bundle.putByteArray("_wxobject_thumbdata", message.thumbData);
            message.mediaObject.serialize(bundle);
        }
    }
}
