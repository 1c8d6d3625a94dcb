/*
 * Stand-in for the licence library's obfuscator (stubs/): it keeps what it is given; the
 * stand-in checker caches no licence response, so nothing is obfuscated.
 */
package com.google.android.a.a;

public class a_2 {
    final byte[] salt;
    final String packageName;
    final String deviceId;

    public a_2(byte[] salt, String packageName, String deviceId) {
        this.salt = salt;
        this.packageName = packageName;
        this.deviceId = deviceId;
    }
}
