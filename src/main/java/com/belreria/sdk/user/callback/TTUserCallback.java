/*
 * Callback contract taking an integer result code and a message string.
 */
package com.belreria.sdk.user.callback;

public interface TTUserCallback {

    void callback(int type, String message);
}
