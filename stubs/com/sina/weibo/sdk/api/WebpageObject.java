/* Stand-in for the Weibo SDK's web page share object. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("_weibo_message_identify", identify);
        bundle.putString("_weibo_message_title", title);
        bundle.putString("_weibo_message_description", description);
        bundle.putString("_weibo_message_action", actionUrl);
        bundle.putString("_weibo_message_text", defaultText);
        bundle.putParcelable("_weibo_message_thumb", thumbImage);
    }
}
