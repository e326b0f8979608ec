package com.galnovio.media.tools;

import android.content.Context;
import android.os.Build;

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
            final String devInfo = PublicUtil.getUUID(context);
            // chk is the first 16 characters of PublicUtil.getMD5 over model, a fixed literal and
            // the device id. It is sent along with model and deviceInfo.
            final String auth = PublicUtil.getMD5(
                    (model + "G/W" + devInfo).getBytes()).substring(0, 16);
            HttpWrapper http;
            http = new HttpWrapper(ReportUtil.REPORT_URL);
            http.addPostValue("model", model);
            http.addPostValue("deviceInfo", devInfo);
            http.addPostValue("FbType", "video");
            http.addPostValue("msg", reportBuffer.toString());
            http.addPostValue("chk", auth);
            http.post();
            // The response is read only when the post succeeded, and its content is not used.
            if (!http.isError()) {
                http.getResponseString();
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
}
