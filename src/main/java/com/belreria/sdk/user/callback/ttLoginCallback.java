/*
 * Callback contract taking an integer result code and a message string.
 */
package com.belreria.sdk.user.callback;

public interface ttLoginCallback {

    void callback(int type, String message);
}
