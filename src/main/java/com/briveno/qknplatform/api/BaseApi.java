/*
 * Gives API classes a Volley-backed REST client and forwards their Post calls to it after logging
 * the URI and parameters. A listener may be left out.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;

import java.lang.reflect.Type;
import java.util.HashMap;

public class BaseApi {
    private AbstractRestClient mRestClient = null;
    protected static final String TAG = BaseApi.class.getSimpleName();
    protected Context mContext = null;
    public BaseApi(Context context) {
        mContext = context;
        mRestClient =  new VolleyRestClient(context);
    }
    public <T>  void Post(String uri,HashMap<String,String> paramMap,Type type,IApiCallback<T> listener){
        QKNLogger.i(TAG, "----------->start post:" + uri+paramMap.toString());
        mRestClient.Post(uri, paramMap, type, listener);
    }
    /**
     * With a null listener, ParseResult skips all callbacks, so the response is only logged.
     */
    public <T> void Post(String uri,HashMap<String,String> paramMap,Type type){
        Post(uri,paramMap,type,null);
    }
}
