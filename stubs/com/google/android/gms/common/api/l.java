/* Stand-in for GoogleApiClient under its obfuscated name: a() connect, c() reconnect, d() isConnecting. */
package com.google.android.gms.common.api;

public abstract class l {
    public abstract void a();

    public abstract void c();

    public abstract boolean d();
}
