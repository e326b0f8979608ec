/*
 * Stand-in for Google Play services' GoogleApiClient. Connecting signs in with the account of
 * com.google.android.gms.plus.Plus (the one the person picks): with it the client connects, with
 * none it fails with SIGN_IN_REQUIRED. Callbacks run on the main thread.
 */
package com.google.android.gms.common.api;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

import org.json.JSONObject;

public final class GoogleApiClient extends l {
    private final m builder;
    private boolean connecting;
    private JSONObject account;

    GoogleApiClient(m builder) {
        this.builder = builder;
    }

    public JSONObject getAccount() {
        return account;
    }

    @Override
    public void a() {
        connecting = true;
        final JSONObject picked = Plus.account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                account = picked;
                if (picked != null) {
                    for (n callback : builder.callbacks) {
                        callback.a(new Bundle());
                    }
                } else {
                    for (o listener : builder.failedListeners) {
                        listener.a(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                }
            }
        });
    }

    @Override
    public void c() {
        account = null;
        a();
    }

    @Override
    public boolean d() {
        return connecting;
    }
}
