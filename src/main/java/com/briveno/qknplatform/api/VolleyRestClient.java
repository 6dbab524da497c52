/*
 * Sends form-encoded POST requests with Volley to Config.API_HOST plus a path. It passes the raw
 * response body, or the error message on failure, to ParseResult with a success flag. Form fields
 * are supplied when Volley asks for them; at that point the client id and access token are added
 * and a copy without sensitive keys is logged.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * android-volley 实现
 * 
 * 
 */
public class VolleyRestClient extends AbstractRestClient
{

	private RequestQueue requestQueue;

	public VolleyRestClient(Context context) {
		super(context);
		// One request queue per client instance; every Post from this client goes through it.
		requestQueue = Volley.newRequestQueue(context);
	}

	@Override
	public <T> void Post(final String url, final HashMap<String, String> paramMap, final Type type,
			final IApiCallback<T> listener)
	{
		StringRequest myReq = new StringRequest(Request.Method.POST, Config.API_HOST + url, new Response.Listener<String>() {
			public void onResponse(String source) {
				ParseResult(true, source, type, listener);
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				ParseResult(false, error.getMessage(), type, listener);
			}
		}) {

			// Runs when Volley builds the body, so Config.access_token is read then, and the two
			// keys are written into the caller's own map.
			protected Map<String, String> getParams() throws AuthFailureError {
				paramMap.put("clientid", Config.client_id);
				paramMap.put("access_token", Config.access_token);
				
				// secrets are kept out of the log
				HashMap<String, String> logMap = new HashMap<String, String>(paramMap);
				logMap.remove("access_token");
				logMap.remove("client_secret");
				logMap.remove("password");
				QKNLogger.i(TAG, Config.API_HOST + url + "?" + logMap.toString());
				
				return paramMap;
			}
		};
		requestQueue.add(myReq);
	}

}
