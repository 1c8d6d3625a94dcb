/*
 * Stand-in for the licence library's checker (stubs/): there is no licence server here, so every
 * check is refused through the callback's b(code). Nothing passes it.
 */
package com.google.android.a.a;

import android.content.Context;

public class i {
    public i(Context context, t policy, String publicKey) {
    }

    public void a(m callback) {
        callback.b(1);
    }

    /** Releases the checker; the stand-in holds no connection. */
    public void a() {
    }
}
