/*
 * Uploads locally queued analytics events (game open, login, role creation, payment) to a remote
 * service on a background thread and removes each uploaded row. doInBackground walks the four
 * tables in a fixed order; for each row it reads the columns by position, picks the live or test
 * endpoint from the row's flag column, signs selected fields with MD5 plus the caller's key, and
 * hands a form POST to HTTPServer. Per-row state is passed through the table, data_id and url
 * fields, so they must be set before HTTPServer runs, because it reads table and data_id to delete
 * the row after a 200 reply.
 */
package com.belreria.sdk.datareport;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One instance runs as one AsyncTask; the per-row fields below are overwritten row by row, so its
 * report methods work only when called one after another, as doInBackground does.
 */
public class TaskdataReport extends AsyncTask<Void, Void, String> {
	/**
	 * Keeps the body of the latest 200 reply and is not reset between rows.
	 */
	private String responseMsg = "";
	private List<NameValuePair> params;
	private String url;
	private String table;
	/**
	 * Primary key from column 0 of the current row, used by HTTPServer to delete that row.
	 */
	private String data_id;
	private DBManager dbmanager;
	private Context context;
	/**
	 * Secret appended last to every signature input; it is not itself sent as a parameter.
	 */
	private String key;
	private boolean ontest = false;

	public TaskdataReport(Context context, String key) {
		this.context = context;
		this.key = key;
		// The database helper is built once here and shared by all four report methods.
		dbmanager = new DBManager(context);
	}

	// 此方法在主线程执行，任务执行的准备工作
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
	}

	// 此方法在主线程执行，任务执行完毕的收尾工作
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
	}

	@Override
	protected String doInBackground(Void... arg0) {
		// Tables are drained in this order; each method closes its own cursor before the next one
		// starts.
		cg_gameopen();
		cg_login();
		cg_createrole();
		cg_pay();
		// Returns null, so onPostExecute always receives null.
		return null;
	}

	public void cg_gameopen() {
		String ts = null;
		String gid = null;
		String uaid = null;
		String uwid = null;
		String mac = null;
		String ip = null;
		String sign = null;
		// Columns are read by index, so the table's column order must match the positions used
		// below.
		Cursor cg_gameopen = dbmanager.queryTheCursor("gameopen");
		while (cg_gameopen.moveToNext()) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			// Column 8 is this table's test flag; each row goes to the endpoint its own flag names.
			ontest = cg_gameopen.getString(8) == "1" || cg_gameopen.getString(8).equals("1");
			this.table = "gameopen";
			if (ontest) {
				this.url = DataDef.URL_gameopen_test;
			}else {
				this.url = DataDef.URL_gameopen;
			}

			this.data_id = cg_gameopen.getString(0);

			ts = cg_gameopen.getString(1);

			gid = cg_gameopen.getString(2);
			uaid = cg_gameopen.getString(3);
			uwid = cg_gameopen.getString(4);

			mac = cg_gameopen.getString(5);
			ip = cg_gameopen.getString(6);

			// Example: ts "100", gid "7", uaid "a", uwid "b", key "k" gives "1007abk", whose MD5
			// hex becomes sign.
			String key_MD5 = ts + gid + uaid + uwid + key;

			sign = MD5(key_MD5);

			param.add(new BasicNameValuePair("ts", cg_gameopen.getString(1)));
			param.add(new BasicNameValuePair("gid", cg_gameopen.getString(2)));
			param.add(new BasicNameValuePair("uaid", cg_gameopen.getString(3)));
			param.add(new BasicNameValuePair("uwid", cg_gameopen.getString(4)));
			param.add(new BasicNameValuePair("mac", cg_gameopen.getString(5)));
			param.add(new BasicNameValuePair("ip", cg_gameopen.getString(6)));
			param.add(new BasicNameValuePair("imei", cg_gameopen.getString(7)));
			// idfa is always sent empty from this table.
			param.add(new BasicNameValuePair("idfa", ""));
			param.add(new BasicNameValuePair("sign", sign));

			Log.e("list", "后台：" + param.toString());

			// The POST runs synchronously, so the row is deleted or left in place before the
			// cursor moves on.
			HTTPServer(url, param);
		}
		cg_gameopen.close();
	}

	
	/**
	 * Same flow as cg_gameopen for the login table, whose flag is in column 12 and imei in column
	 * 11.
	 */
	public void cg_login() {
		String ts = null;
		String gid = null; // 游戏ID
		String uaid = null;
		String uwid = null;
		String sid = null;
		String uid = null;
		String uname = null;
		String mac = null;
		String ip = null;
		String types = null;
		String sign = null;
		Cursor cg_login = dbmanager.queryTheCursor("login");
		while (cg_login.moveToNext()) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			this.table = "login";
			this.data_id = cg_login.getString(0);
			ontest = cg_login.getString(12) == "1" || cg_login.getString(12).equals("1");
			if (ontest) {
				this.url = DataDef.URL_gamelogin_test;
			}else {
				this.url = DataDef.URL_gamelogin;
			}

			ts = cg_login.getString(1);
			gid = cg_login.getString(2);
			uaid = cg_login.getString(3);
			uwid = cg_login.getString(4);
			sid = cg_login.getString(5);
			uid = cg_login.getString(6);
			uname = cg_login.getString(7);
			mac = cg_login.getString(8);
			ip = cg_login.getString(9);
			types = cg_login.getString(10);
			// Login signs six fields plus key; uname, mac, ip and types are sent but not signed.
			String key_MD5 = ts + gid + uaid + uwid + sid + uid + key;

			sign = MD5(key_MD5);

			// ts、gid、uaid、uwid、sid、uid、uname、mac、ip、types、sign、imei
			param.add(new BasicNameValuePair("ts", ts));
			param.add(new BasicNameValuePair("gid", gid));
			param.add(new BasicNameValuePair("uaid", uaid));
			param.add(new BasicNameValuePair("uwid", uwid));
			param.add(new BasicNameValuePair("sid", sid));
			param.add(new BasicNameValuePair("uid", uid));
			param.add(new BasicNameValuePair("uname", uname));
			param.add(new BasicNameValuePair("mac", mac));
			param.add(new BasicNameValuePair("ip", ip));
			param.add(new BasicNameValuePair("types", types));
			param.add(new BasicNameValuePair("sign", sign));
			param.add(new BasicNameValuePair("imei", cg_login.getString(11)));

			Log.e("list", "后台：" + param.toString());

			HTTPServer(url, param);

		}
		cg_login.close();
	}


	/**
	 * Role-creation rows carry the flag in column 14; roleid and rolename are sent but, like
	 * uname, left out of the signature.
	 */
	public void cg_createrole() {

		String ts = null;
		String gid = null; // 游戏ID
		String uaid = null;
		String uwid = null;
		String sid = null;
		String uid = null;
		String uname = null;
		String mac = null;
		String ip = null;
		String roleid = null; // 角色ID
		String rolename = null;
		String types = null;

		String sign = null;
		Cursor cg_createrole = dbmanager.queryTheCursor("createrole");
		while (cg_createrole.moveToNext()) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			this.table = "createrole";
			ontest = cg_createrole.getString(14) == "1" || cg_createrole.getString(14).equals("1");
			if (ontest) {
				this.url = DataDef.URL_create_role_test;
			}else {
				this.url = DataDef.URL_create_role;
			}
			this.data_id = cg_createrole.getString(0);

			ts = cg_createrole.getString(1);
			gid = cg_createrole.getString(2);
			uaid = cg_createrole.getString(3);
			uwid = cg_createrole.getString(4);
			sid = cg_createrole.getString(5);
			uid = cg_createrole.getString(6);
			uname = cg_createrole.getString(7);
			mac = cg_createrole.getString(8);
			ip = cg_createrole.getString(9);

			roleid = cg_createrole.getString(10);
			rolename = cg_createrole.getString(11);
			types = cg_createrole.getString(12);

			// The signature input is the same as for login, so it does not cover the role fields.
			String key_MD5 = ts + gid + uaid + uwid + sid + uid + key;

			sign = MD5(key_MD5);

			// ts、gid、uaid、uwid、sid、uid、uname、mac、ip、roleid、rolename、types、sign、imei
			param.add(new BasicNameValuePair("ts", ts));
			param.add(new BasicNameValuePair("gid", gid));
			param.add(new BasicNameValuePair("uaid", uaid));
			param.add(new BasicNameValuePair("uwid", uwid));
			param.add(new BasicNameValuePair("sid", sid));
			param.add(new BasicNameValuePair("uid", uid));
			param.add(new BasicNameValuePair("uname", uname));
			param.add(new BasicNameValuePair("mac", mac));
			param.add(new BasicNameValuePair("ip", ip));
			param.add(new BasicNameValuePair("roleid", roleid));
			param.add(new BasicNameValuePair("rolename", rolename));
			param.add(new BasicNameValuePair("types", types));
			param.add(new BasicNameValuePair("sign", sign));
			param.add(new BasicNameValuePair("imei", cg_createrole.getString(13)));
			Log.e("list", "后台：" + param.toString());

			HTTPServer(url, param);
		}
		cg_createrole.close();
	}

	/**
	 * Payment rows have the most columns: flag in 17, imei in 16.
	 */
	public void cg_pay() {

		String ts = null;
		String gid = null; // 游戏ID
		String uaid = null;
		String uwid = null;
		String sid = null;
		String uid = null;
		String uname = null;
		String uoid = null;
		String money = null;
		String nums = null;
		String mac = null;
		String ip = null;
		String types = null;
		String rid = null;
		String rname = null;
		String sign = null;

		Cursor cg_pay = dbmanager.queryTheCursor("pay");
		while (cg_pay.moveToNext()) {
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			this.table = "pay";
			ontest = cg_pay.getString(17) == "1" || cg_pay.getString(17).equals("1");
			if (ontest) {
				this.url = DataDef.URL_pay_log_test;
			}else {
				this.url = DataDef.URL_pay_log;
			}
			this.data_id = cg_pay.getString(0);

			ts = cg_pay.getString(1);
			gid = cg_pay.getString(2);
			uaid = cg_pay.getString(3);
			uwid = cg_pay.getString(4);
			sid = cg_pay.getString(5);
			uid = cg_pay.getString(6);
			uname = cg_pay.getString(7);
			uoid = cg_pay.getString(8);
			money = cg_pay.getString(9);
			nums = cg_pay.getString(10);
			mac = cg_pay.getString(11);
			ip = cg_pay.getString(12);
			types = cg_pay.getString(13);
			rid = cg_pay.getString(14);
			rname = cg_pay.getString(15);

			// Payment adds the order id uoid to the login signature fields, just before key.
			String key_MD5 = ts + gid + uaid + uwid + sid + uid + uoid + key;

			sign = MD5(key_MD5);

			// ts、gid、uaid、uwid、sid、uid、uname、uoid、money、nums、mac、ip、sign、types、rid、rname、imei
			param.add(new BasicNameValuePair("ts", ts));
			param.add(new BasicNameValuePair("gid", gid));
			param.add(new BasicNameValuePair("uaid", uaid));
			param.add(new BasicNameValuePair("uwid", uwid));
			param.add(new BasicNameValuePair("sid", sid));
			param.add(new BasicNameValuePair("uid", uid));
			param.add(new BasicNameValuePair("uname", uname));
			param.add(new BasicNameValuePair("uoid", uoid));
			param.add(new BasicNameValuePair("money", money));
			param.add(new BasicNameValuePair("nums", nums));
			param.add(new BasicNameValuePair("mac", mac));
			param.add(new BasicNameValuePair("ip", ip));
			param.add(new BasicNameValuePair("sign", sign));
			param.add(new BasicNameValuePair("types", types));
			param.add(new BasicNameValuePair("rid", rid));
			param.add(new BasicNameValuePair("rname", rname));
			param.add(new BasicNameValuePair("imei", cg_pay.getString(16)));

			Log.e("list", "后台：" + param.toString());

			HTTPServer(url, param);
		}
		cg_pay.close();
	}


	/**
	 * Returns the responseMsg field, so a failed or non-200 post returns whatever an earlier call
	 * stored, or the empty string if none did.
	 */
	public String HTTPServer(String url, List<NameValuePair> param) {
		
		Log.e("list", url);
		
		HttpPost request = new HttpPost(url);// 绑定URL
		HttpClient client = new DefaultHttpClient();

		try {
			// 参数以UTF-8进行URL编码后作为表单实体放入请求中
			request.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
			HttpResponse response = client.execute(request);

			// Only status 200 counts as accepted; any other status leaves the row in its table and
			// skips deletion.
			if (response.getStatusLine().getStatusCode() == 200) {
				// 上报成功后读取返回内容并删除本地记录
				this.responseMsg = EntityUtils.toString(response.getEntity());

				System.out.print(responseMsg);
				Log.e("list", "后面的返回的值" + responseMsg);

				// Deletes using the table and data_id fields set by the calling loop just before
				// this call.
				dbmanager.datadelete(table, data_id);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on both the success and failure paths because the catch does not return.
		client.getConnectionManager().shutdown();
		return responseMsg;
	}

	/**
	 * Returns the MD5 of s as 32 lowercase hex characters, or null if hashing throws.
	 */
	public String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			// Uses the platform default charset, so non-ASCII fields hash to whatever bytes that
			// charset yields.
			byte[] strTemp = s.getBytes();

			MessageDigest mdTemp = MessageDigest.getInstance("MD5");

			mdTemp.update(strTemp);

			byte[] md = mdTemp.digest();

			int j = md.length;

			// Two hex characters per digest byte; MD5 yields 16 bytes, so 32 characters.
			char str[] = new char[j * 2];

			int k = 0;

			for (byte byte0 : md) { // 每个字节转换成两个16进制字符

				// The sign-extending shift is masked with 0xf; for byte 0xA3 (-93), -93 >> 4 is
				// -6, and -6 & 0xf is 10, giving 'a'.
				str[k++] = hexDigits[byte0 >> 4 & 0xf];

				// The low nibble of 0xA3 is 3, giving '3', so that byte becomes "a3".
				str[k++] = hexDigits[byte0 & 0xf];

			}
			return new String(str);

		} catch (Exception e) {
			return null;
		}
	}
}
