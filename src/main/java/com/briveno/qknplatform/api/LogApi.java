/*
 * Reports a client download event through a single shared instance. It sends terminal and version
 * fields, the WebView user agent, network type, device id and model to the download log endpoint,
 * with no callback, so the response is only logged.
 */
package com.briveno.qknplatform.api;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.briveno.qknplatform.entity.DataList;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.Util;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class LogApi extends BaseApi {
    private static LogApi mInstance = null;

    /**
     * The instance keeps the Context given on the first call, and that Context is used for every
     * later report.
     */
    public static LogApi getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LogApi(context);
        }
        return mInstance;
    }

    public LogApi(Context context) {
        super(context);
    }

    public void downloadQKN() {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("terminal", "aphone-game");
        args.put("versioncode", "6");
        args.put("versionname", "1.1");
        // A WebView is created just to read the default user agent. Android requires that to
        // happen on the main thread, so downloadQKN must be called there.
        args.put("ua", new WebView(mContext).getSettings().getUserAgentString());
        args.put("network", Util.getNetwork(mContext));
        args.put("deviceid", Util.getIMEI(mContext));
        args.put("phonename", Build.MODEL);
        Type type = new TypeToken<Result<DataList<User>>>() {
        }.getType();

        Post("/log/downloadqkn", args, type);
    }
}
