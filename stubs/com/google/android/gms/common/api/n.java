/* Stand-in for GoogleApiClient.ConnectionCallbacks (obfuscated): a(int) suspended, a(Bundle) connected. */
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface n {
    void a(int cause);

    void a(Bundle connectionHint);
}
