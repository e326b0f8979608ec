/*
 * Fetches the three brand URLs from the gateway, caches them in private shared preferences, and
 * then builds a BrandUrlConfig from that cache. The network step blocks, and any failure in it is
 * only printed, so a call made while offline still returns the last saved values. Whether the
 * url_def key is present decides if a config is returned at all.
 */
package com.galnovio.wonderfie.gwbrand;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.network.GatewayRequest;
import com.galnovio.wonderfie.util.DensityUtil;

import org.json.JSONObject;

/**
 * Fetch brand urls, which is different by language.
 */  
public final class BrandUrls {
    
    /**
     * Load the brand urls from server or local.
     * 
     * @return null, if until now, we have never connected to internet to retrieve the urls.
     */
    public static BrandUrlConfig loadUrls() {
        try {
            GatewayRequest request = new GatewayRequest("brand", "gwappUrl", false);
            request.execute();
            if (!request.hasError()) {
                JSONObject results = new JSONObject(request.getResponse());
                // The cache is overwritten only when the request succeeded and RetCode is 1;
                // otherwise the earlier values stay.
                if (DensityUtil.getInt(results, "RetCode", 0) == 1) {
                    String simplified = DensityUtil.getString(results, "url_s", null);
                    String traditional = DensityUtil.getString(results, "url_t", null);
                    // url_def defaults to an empty string rather than null, because a null passed
                    // to putString removes the key, and url_def's presence is what marks the cache
                    // as filled.
                    String defaultUrl = DensityUtil.getString(results, "url_def", "");
                    prefs().edit().putString("url_s", simplified).putString("url_t", traditional)
                            .putString("url_def", defaultUrl).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        SharedPreferences prefs = prefs();
        if (prefs.contains("url_def")) {
            BrandUrlConfig urls = new BrandUrlConfig();
            urls.simplifiedUrl = prefs.getString("url_s", null);
            urls.traditionalUrl = prefs.getString("url_t", null);
            urls.defaultUrl = prefs.getString("url_def", null);
            return urls;
        } else {
            return null;
        }
    }
    
    private static SharedPreferences prefs() {
        return WFApp.getInstance().getSharedPreferences("brandGwAppUrl", Context.MODE_PRIVATE);
    }
}
