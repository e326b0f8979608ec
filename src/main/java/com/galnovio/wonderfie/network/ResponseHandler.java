/*
 * Turns a gateway request's outcome into a LoadResult: it runs the request, reports a network
 * failure, and otherwise maps the reply's RetCode to success data, an error message or a session
 * code that callers can test.
 */
package com.galnovio.wonderfie.network;

import android.text.TextUtils;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.async.LoadResult;
import com.galnovio.wonderfie.cache.CacheRequest;
import com.galnovio.wonderfie.util.DensityUtil;
import com.galnovio.wonderfiebasic.R;

import org.json.JSONObject;

public final class ResponseHandler {

    public static LoadResult unknownError() {
        return errorResult(WFApp.getInstance().getString(R.string.wf_basic_unknown_error));
    }

    /**
     * Runs the request and reads its state straight afterwards; only the network-failure path
     * calls markDone.
     */
    public static LoadResult parseResponse(GatewayRequest request) {
        LoadResult r = new LoadResult();
        request.execute();
        if (request.isFailed()) {
            r.markDone();
            r.setFailed(true);
            r.setMessage(WFApp.getInstance().getString(R.string.wf_basic_network_error));
        } else {
            try {
                JSONObject json = request.getResultJson();
                // A missing RetCode reads as 0 and is reported as an error; codes other than 0, 1
                // and 997 to 999 leave the result neither failed nor carrying data.
                int code = DensityUtil.getInt(json, "RetCode", 0);
                String message;
                switch (code) {
                    case 0:
                        r.setFailed(true);
                        // The server's Msg is shown when present, else a generic server error.
                        message = DensityUtil.getString(json, "Msg", "");
                        if (TextUtils.isEmpty(message)) {
                            message = WFApp.getInstance().getString(R.string.wf_basic_server_error);
                        }
                        r.setMessage(message);
                        break;
                    // Codes 997 to 999 set no message, only the code; 999 also shows the kick-out
                    // dialog.
                    case 997:
                    case 998:
                    case 999:
                        r.setFailed(true);
                        r.setCode(code);
                        if (999 == code) {
                            WFApp.getInstance().showKickoutDialog();
                        }
                        break;
                    case 1:
                        r.setData(json);
                        // InformTick defaults to 0 when absent and is passed to the cache's
                        // staleness check on every successful reply.
                        long informTick = DensityUtil.getLong(json, "InformTick", 0);
                        CacheRequest cr = new CacheRequest();
                        cr.clearIfStale(informTick);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                r.setFailed(true);
                r.setMessage(WFApp.getInstance().getString(R.string.wf_basic_server_error));
            }
        }
        return r;
    }

    public static LoadResult errorResult(String message) {
        LoadResult result = new LoadResult();
        result.setFailed(true);
        result.setMessage(message);
        return result;
    }
}
