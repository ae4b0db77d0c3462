/*
 * Posts a URL and form parameter list, both given to the constructor, as a UTF-8 url-encoded body.
 * HTTPServer blocks and returns the body of a 200 reply; on any other status or an exception it
 * returns responseMsg unchanged, which is "" before the first success and the previous body after
 * that. threadstd runs HTTPServer on a new thread and discards its result.
 */
package com.belreria.sdk.datareport;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	// 声明返回的信息
	private String responseMsg = "";
	
	private List<NameValuePair> params;

	private String url;
	
	public HttpUtil(List<NameValuePair> params, String url) {
		this.params=params;
		this.url=url;
	}

	public String HTTPServer(){	
		//设定httpclient
		HttpPost request=new HttpPost(url);	
		HttpClient client=new DefaultHttpClient();

		HttpResponse response; 
		try{
			request.setEntity(new UrlEncodedFormEntity(params,"UTF-8")); 
			response=client.execute(request);
			if(response.getStatusLine().getStatusCode()==200){

				responseMsg=EntityUtils.toString(response.getEntity());
				System.out.print(responseMsg);
				Log.e("list", "返回的值"+responseMsg);

			} 
		}catch(Exception e){
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		return responseMsg;
	}
	
	//多线程HTTP连接  
	public void threadstd() {
		Thread thread = new Thread(new requestThread());
		thread.start();
	}
	
	class requestThread implements Runnable {
		@Override
		public void run() {
			HTTPServer();
		}	
	}
}
