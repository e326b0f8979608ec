/*
 * Picks one of three stored URLs by the default locale: Chinese with country cn or sg gets
 * simplifiedUrl, other Chinese gets traditionalUrl, and any other language gets defaultUrl.
 */
package com.galnovio.wonderfie.gwbrand;

import com.galnovio.wonderfie.log.Logger;

import java.util.Locale;

public final class BrandUrlConfig {
    public String simplifiedUrl;
    public String traditionalUrl;
    public String defaultUrl;
    
    public final String getLocalizedUrl() {
        String url = null;
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();
        Logger.log(this.getClass(), "lang:"+language+" country:"+country);
        
        if ("zh".equals(language)) {
            // Example: zh_TW gives traditionalUrl, and zh with an empty country also gives
            // traditionalUrl.
            if ("cn".equals(country) || "sg".equals(country)) {
                url = simplifiedUrl;
            } else {
                url = traditionalUrl;
            }
        } else {
            url = defaultUrl;
        }
        
        return url;
    }
}
