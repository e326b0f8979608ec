/*
 * Stand-in for the iFlytek MSC SDK's SpeechUtility (com.iflytek.cloud.SpeechUtility, a closed
 * native SDK), which the camera screens create once with their app id before face detection. The
 * stand-in detector (FaceDetector, on OpenCV) needs no sign-in, so this only keeps the one
 * utility with the parameters it was created with.
 */
package com.iflytek.cloud;

import android.content.Context;

public final class SpeechUtility {
    private static SpeechUtility utility;

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * params is the SDK's "key=value,..." string, e.g. "appid=...". A later call replaces the
     * utility, as the SDK's does.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
