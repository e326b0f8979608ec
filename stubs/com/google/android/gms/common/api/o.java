/* Stand-in for GoogleApiClient.OnConnectionFailedListener (obfuscated). */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public interface o {
    void a(ConnectionResult result);
}
