// Stands in for the xUtils 2 class com.lidroid.xutils.http.client.HttpRequest, reduced to its enum
// HttpMethod.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    /** HTTP request method; the name is sent as is. */
    public enum HttpMethod {
        GET
    }
}
