/*
 * Keeps a process-wide singleton that asks a backend for an integer deep value and stores it in
 * shared preferences. requestDeepConfig hands fetchDeepConfig to the thread pool. That method
 * posts a form-encoded request built from a phead JSON object. On HTTP 200 with result.status
 * equal to 1, it writes the top-level response_code under ad_deep_value, which getCachedDeepValue
 * reads back.
 */
package com.lormeno.action;

import android.content.Context;
import android.util.Log;

import com.lormeno.SSdkManager;
import com.lormeno.util.HttpClientHolder;
import com.lormeno.util.Logger;
import com.lormeno.util.RequestBuilder;
import com.lormeno.util.SharedPrefs;
import com.lormeno.util.ThreadPool;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class DeepConfigManager {
	private static final String TAG = "DeepConfig";
	private Context appContext = null;
	private int retryCount = 1;
	private static DeepConfigManager instance = null;
	private static Object lock = new Object();

	/**
	 * With a null context the SDK manager's context is used instead; only the application context
	 * is kept, so the singleton never holds on to an activity.
	 */
	private DeepConfigManager(Context ctx) {
		if (ctx == null) {
			ctx = SSdkManager.getInstance().getContext();
		}
		this.appContext = ctx.getApplicationContext();
	}

	/**
	 * Double-checked locking on lock means only the first caller's context is used; later callers
	 * get the same instance whatever they pass.
	 */
	public static DeepConfigManager getInstance(Context ctx) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new DeepConfigManager(ctx);
				}
			}
		}
		return instance;
	}

	// Falls back to 1 until the backend has delivered a value.
	public int getCachedDeepValue() {
		return new SharedPrefs("default_sharepreferences_file_name").getInt("ad_deep_value", 1);
	}

	/**
	 * Returns at once; the network call runs on a pool thread, and its outcome shows up only
	 * through the stored preference.
	 */
	public void requestDeepConfig() {
		ThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				fetchDeepConfig(appContext);
			}
		});
	}

	/**
	 * Every failure, whether network, IO or JSON, is printed and swallowed, so the stored value
	 * stays as it was; -1 is returned on each path.
	 */
	private long fetchDeepConfig(Context ctx) {
		long ticks = -1;
		try
		{
			JSONObject jreq = new JSONObject();
			jreq.put("phead", RequestBuilder.buildPhead(ctx));

			List<NameValuePair> pairs = RequestBuilder.buildParams(jreq.toString());

			HttpPost httpReq = new HttpPost(HttpClientHolder.resolve("https://backend.example/deepevaluation/common?funid=2"));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs);
			httpReq.setEntity(entity);

			Log.i(TAG, "before to request backend");
			HttpResponse response = HttpClientHolder.getClient().execute(httpReq);

			Log.i(TAG, "http code " + response.getStatusLine().getStatusCode());
			// Any status other than 200 leaves the stored value untouched.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				String contents = EntityUtils.toString(response.getEntity(), "utf-8");
				JSONObject rs = new JSONObject(contents);
				JSONObject jObj = rs.getJSONObject("result");
				int status = jObj.optInt("status");
				// The status comes from the nested result object, but the stored value comes from
				// the top-level response_code, so {result:{status:1},response_code:3} stores 3. A
				// missing response_code reads as 0 through optInt and is stored as 0.
				if (1 != status) return -1;
				int deep = rs.optInt("response_code");
				Logger.log(TAG, "DeepConfig status is " + deep);
				SharedPrefs sharedPrefs = new SharedPrefs("default_sharepreferences_file_name");
				sharedPrefs.putInt("ad_deep_value", deep);
			}
		}
		catch(Throwable tx){
			tx.printStackTrace();
		}
		return ticks;
	}
}
