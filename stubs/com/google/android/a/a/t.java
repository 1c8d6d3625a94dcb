/*
 * Stand-in for the licence library's policy (stubs/): it holds no cached licence, so it never
 * allows access.
 */
package com.google.android.a.a;

import android.content.Context;

public class t {

    public t(Context context, a_2 obfuscator) {
    }
}
