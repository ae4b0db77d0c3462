/*
 * Callback DataReport invokes with a status code and the server's reply.
 */
package com.belreria.sdk.datareport;

public interface ReportCallback {
	//回调具体方法，返回信息主要集中在code中，error主要是错误信息返回
	abstract void callback (int code,String  error);
}
