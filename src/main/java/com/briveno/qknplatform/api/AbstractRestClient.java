/*
 * Base for HTTP clients. Subclasses send requests through Post, and ParseResult turns the response
 * body into a Result with Gson and routes it to the callback's success or error method.
 */
package com.briveno.qknplatform.api;

import android.content.Context;

import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.entity.Result;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class AbstractRestClient {
    protected static final String TAG = AbstractRestClient.class.getSimpleName();
    protected Context mContext = null;
    private Gson mGson;
    public AbstractRestClient(Context context){
        mContext = context;
        mGson = new Gson();
    }

    /**
     * The type argument should describe the full Result wrapper, because ParseResult deserializes
     * the body straight into Result<T>.
     */
    public abstract <T> void Post(final String uri,final HashMap<String,String> paramMap,final Type type,final IApiCallback<T> listener);

    /**
     * 解析返回对象，并回调
     * @param bsucc 是否执行成功
     * @param content 返回的字符串
     * @param type 对象类型
     * @param listener 回调
     * @param <T> 返回对象
     */
    public <T> void ParseResult(final boolean bsucc, final String content, final Type type, final IApiCallback<T> listener){
        try{
                QKNLogger.i(TAG, "--------->ParseResult:" + content);
                if(listener!=null){
                    // A null or empty body is reported as an error with error_code "-1", and
                    // nothing is parsed.
                    if(content!=null && !content.equals("")){
                        Result<T> obj = mGson.fromJson(content, type);
                        // Success needs both a successful transport and isError() being false.
                        // Otherwise the parsed object, including any server error code, goes to
                        // onError.
                        if(bsucc && !obj.isError()){
                            listener.onSuccess(obj);
                        }else{
                            listener.onError(obj);
                        }
                    }else{
                        Result<T> err = new Result<T>();
                        err.error_code = "-1";
                        listener.onError(err);
                    }
                }
        } catch(Exception e){
            // Malformed JSON, or an exception thrown by the listener's own onSuccess, lands here
            // and is reported as error_code "-1".
            QKNLogger.i(TAG, "--------->ParseResult Exception:" + e.toString() + ",bsucc="+bsucc);
            Result<T> err = new Result<T>();
            err.error_code = "-1";
            listener.onError(err);
        }
    }
}
