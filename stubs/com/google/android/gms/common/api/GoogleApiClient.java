/*
 * Stand-in for Google Play services' GoogleApiClient. Connecting signs in with the account of
 * com.google.android.gms.plus.Plus (the one the person picks): with it the client connects, with
 * none it fails with SIGN_IN_REQUIRED. Callbacks run on the main thread.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {
    private final Builder builder;
    private boolean connecting;
    private JSONObject account;

    GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public JSONObject getAccount() {
        return account;
    }

    /**
     * Unlike the real client, this stub never contacts Play services: success depends only on
     * Plus.account as read at this call, and any failure is SIGN_IN_REQUIRED.
     */
    public void connect() {
        connecting = true;
        final JSONObject picked = Plus.account;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                account = picked;
                if (picked != null) {
                    for (ConnectionCallbacks callback : builder.callbacks) {
                        callback.onConnected(new Bundle());
                    }
                } else {
                    for (OnConnectionFailedListener listener : builder.failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                    }
                }
            }
        });
    }

    public void reconnect() {
        account = null;
        connect();
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** GoogleApiClient.Builder; build() builds the client. */
    public static final class Builder {
        final Context context;
        final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        final List<Api> apis = new ArrayList<Api>();
        final List<Scope> scopes = new ArrayList<Scope>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * options is ignored in this stub, unlike the real builder, which configures the added API
         * with it.
         */
        public Builder addApi(Api api, Object options) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    /** GoogleApiClient.ConnectionCallbacks. */
    public interface ConnectionCallbacks {
        void onConnectionSuspended(int cause);

        void onConnected(Bundle connectionHint);
    }

    /** GoogleApiClient.OnConnectionFailedListener. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
