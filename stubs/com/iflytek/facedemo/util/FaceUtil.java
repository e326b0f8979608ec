/*
 * Stand-in for the iFlytek face demo's FaceUtil (com.iflytek.facedemo.util): isEnable says whether
 * the SDK's software face detection runs on this device. The stand-in detector
 * (com.iflytek.cloud.FaceDetector on OpenCV) runs everywhere, so it starts true; a test may set it
 * false to act out a device without it.
 */
package com.iflytek.facedemo.util;

public class FaceUtil {
    public static boolean isEnable = true;
}
