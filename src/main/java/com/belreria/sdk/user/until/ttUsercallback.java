/*
 * Callback that receives an integer status code and a string of data.
 */
package com.belreria.sdk.user.until;

public interface ttUsercallback {

	public void callback(int status, String data);
}
