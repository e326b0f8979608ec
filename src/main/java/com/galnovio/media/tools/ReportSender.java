/*
 * Posts one report over HTTP from its own thread. run gathers the device model and device code,
 * derives the chk value from them, and sends them to the URL from ReportUtil.getReportUrl,
 * together with FbType fixed to video and the report text. The response is read only when the
 * request reports no error, and its content is not used. A malformed URL is printed and the report
 * is dropped.
 */
package com.galnovio.media.tools;

import android.content.Context;
import android.os.Build;

import com.galnovio.wonderfie.network.HttpRequest;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfie.util.DeviceUtils;

import java.net.URI;
import java.net.URISyntaxException;

final class ReportSender implements Runnable {
    private final Context context;
    private final StringBuffer reportBuffer;

    ReportSender(Context context, StringBuffer buffer) {
        this.context = context;
        this.reportBuffer = buffer;
    }

    @Override
    public final void run() {
        try {
            final String model = Build.MODEL;
            final String devInfo = DeviceUtils.getDeviceCode();
            // chk is the first 16 characters of the MD5 hex over model, a fixed literal and
            // the device id. It is sent along with model and deviceInfo.
            final String auth = DensityUtil.md5Hex(
                    (model + "G/W" + devInfo).getBytes()).substring(0, 16);
            HttpRequest http;
            http = new HttpRequest(new URI(ReportUtil.getReportUrl()));
            http.addParam("model", model);
            http.addParam("deviceInfo", devInfo);
            http.addParam("FbType", "video");
            // The buffer's text is taken at send time.
            http.addParam("msg", reportBuffer.toString());
            http.addParam("chk", auth);
            http.execute();
            if (!http.isError()) {
                http.getResponse();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
