/*
 * Stand-in for the licence library's callback (stubs/): a(code) means licensed, b(code) refused,
 * c(code) an error in the check itself.
 */
package com.google.android.a.a;

public interface m {

    void a(int code);

    void b(int code);

    void c(int code);
}
