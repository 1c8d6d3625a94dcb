/*
 * Stand-in for the licence library's obfuscator (stubs/): the stand-in checker caches no licence
 * response, so there is nothing to obfuscate.
 */
package com.google.android.a.a;

public class a_2 {

    public a_2(byte[] salt, String packageName, String deviceId) {
    }
}
