// Stands in for the obfuscated xUtils 2 enum com.lidroid.xutils.http.client.HttpRequest.HttpMethod.
package com.lidroid.xutils.c.b;

/** HTTP request method; the name is sent as is. */
public enum d {
    GET
}
