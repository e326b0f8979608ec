/* Stand-in for GoogleApiClient.Builder under its obfuscated name; a() builds the client. */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class m {
    final Context context;
    final List<n> callbacks = new ArrayList<n>();
    final List<o> failedListeners = new ArrayList<o>();
    final List<Api> apis = new ArrayList<Api>();
    final List<Scope> scopes = new ArrayList<Scope>();

    public m(Context context) {
        this.context = context;
    }

    public m a(n callback) {
        callbacks.add(callback);
        return this;
    }

    public m a(o listener) {
        failedListeners.add(listener);
        return this;
    }

    public m a(Api api, Object options) {
        apis.add(api);
        return this;
    }

    public m a(Scope scope) {
        scopes.add(scope);
        return this;
    }

    public l a() {
        return new GoogleApiClient(this);
    }
}
