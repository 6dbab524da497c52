/*
 * Builds the game-facing SDK entry point by loading an implementation class by name, then asking
 * it for its init, pay, account and optional users classes. It creates each of these with the
 * application Context, runs init, and stores the access token and channel id in the static Config
 * fields, where GameApi later reads them. It then reports a game start to the server. Most public
 * methods after that pass straight to one of the proxies. Payment first creates an order and then
 * pays, and login first runs the subclass's startLogin and then the account login.
 */
package com.briveno.qknplatform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.briveno.qknplatform.api.GameApi;
import com.briveno.qknplatform.base.AbstractAccount;
import com.briveno.qknplatform.base.AbstractGameSDK;
import com.briveno.qknplatform.base.AbstractInit;
import com.briveno.qknplatform.base.AbstractPay;
import com.briveno.qknplatform.base.AbstractUsers;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.Order;
import com.briveno.qknplatform.entity.SysNotice;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.Util;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * Subclasses only have to supply startLogin. Every other method works through the proxies that the
 * four-argument constructor creates, so that constructor must run before any of them.
 */
public abstract class GameSDKBase {
    /**
     * Loaded by reflection in the constructor. It must extend AbstractGameSDK and have a public
     * no-argument constructor, or construction throws.
     */
    private static final String CLASS_THIRD_PARTY = "com.briveno.qknplatform.GameSDKImpl";
    private static final String TAG = GameSDKBase.class.getSimpleName();

    /**
     * login calls this first, and the account login starts only from its onSuccess. The Boolean
     * passed to onSuccess is not looked at.
     */
    public abstract void startLogin(Activity activity, ISDKListener<Boolean> callbackLoginInit);

    private AbstractGameSDK mGameSDK;
    private AbstractAccount mProxyAccount;
    private AbstractInit mInit;
    private AbstractPay mProxyPay;
    /**
     * Stays null when the implementation returns no users class. submitScore checks for this, but
     * the other users methods below do not.
     */
    private AbstractUsers mProxyUsers = null;
    private Context mContext;

    /**
     * Sets none of the proxy fields, so the delegating methods need an instance built by the
     * four-argument constructor.
     */
    public GameSDKBase() {
    }

    /**
     * 初始化第三方SDK
     *
     * @param activity 调用者
     * @param callback 初始化回调
     */

    public GameSDKBase(Activity activity, String client_id, String client_secret, ISDKListener<Boolean> callback) {
        // The steps run in order: credentials and hosts go into Config, the proxies are created,
        // init runs, the token is read, and the channel id is set. The game start is reported last
        // because that report sends Config.ChannelID.
        try {
            mContext = activity.getApplicationContext();
            Config.client_id = client_id;
            Config.client_secret = client_secret;
            // Only a flag set earlier through setDebugMode takes effect here; this switches the
            // API host and client package URL to test values.
            if (Config.Debug_Mode) {
                Config.API_HOST = "http://test.open.sdk.example";
                Config.QNK_APK_URL = "http://q.test.sdk.example/upload/client_package/android/client1.2.1_test_vc7.apk";
            }

            // 类初始化
            Class<?> clazz = Class.forName(CLASS_THIRD_PARTY);
            // newInstance needs a public no-argument constructor, and the cast needs the class to
            // extend AbstractGameSDK.
            mGameSDK = (AbstractGameSDK) clazz.newInstance();

            // Each proxy class must have a public constructor that takes a single Context. It gets
            // the application context, not the Activity, so the proxy does not hold on to the
            // Activity.
            Constructor<?> ct = mGameSDK.getClassInit().getConstructor(Context.class);
            mInit = (AbstractInit) ct.newInstance(mContext);

            ct = mGameSDK.getClassPay().getConstructor(Context.class);
            mProxyPay = (AbstractPay) ct.newInstance(mContext);

            ct = mGameSDK.getClassAccount().getConstructor(Context.class);
            mProxyAccount = (AbstractAccount) ct.newInstance(mContext);

            // The users proxy is optional, and a null class simply leaves mProxyUsers null.
            if (mGameSDK.getClassUsers() != null) {
                QKNLogger.i("dd", "------------->get proxy users");
                ct = mGameSDK.getClassUsers().getConstructor(Context.class);
                mProxyUsers = (AbstractUsers) ct.newInstance(mContext);
            }


            //初始化
            mInit.init(activity, callback);

            // The token is read after init has been called, so it reflects whatever the account
            // proxy holds at that point.
            Config.access_token = mProxyAccount.getAccessToken();
            Config.ChannelID = getChannelId(activity);
            startGame(activity);

        } catch (Exception e) {
            // Any failure, whether a missing class, missing constructor, bad cast or exception
            // from init, becomes an IllegalAccessError. That is an Error, so callers catching only
            // Exception will not stop it.
            e.printStackTrace();
            throw new IllegalAccessError("fail to init Proxy class");
        }
    }

    /**
     * 获取channelid
     */
    public String getChannelId(Activity activity) {
        // Starts from Config.ChannelName and returns it unchanged when the activity is null or the
        // lookup throws.
        String channelid = Config.ChannelName;
        if (activity != null) {
            try {
                // GET_META_DATA is needed, or appInfo.metaData is not filled in.
                ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo.metaData != null && appInfo.metaData.containsKey("QKN_CHANNEL_ID")) {
                    // 纯数字的渠道号在meta-data里是Integer，getString会得到null
                    Object value = appInfo.metaData.get("QKN_CHANNEL_ID");
                    // toString covers numeric channel ids, which meta-data stores as Integer; for
                    // example a value of 1005 becomes "1005".
                    channelid = value == null ? null : value.toString();

                    QKNLogger.i(TAG, "------------>channelid:" + channelid + "," + appInfo.metaData.toString());
                }

                // A key present with a null value falls back to Config.ChannelName.
                if (channelid == null) {
                    channelid = Config.ChannelName;
                }

                QKNLogger.i(TAG, "------------>channelid:" + channelid + ",a=" + Config.ChannelName);
            } catch (Exception e) {
                // Exceptions such as a failed package lookup are only printed, and the method
                // returns channelid as it was at that point.
                e.printStackTrace();
            }
        }
        return channelid;
    }

    /**
     * 设置Debug模式
     */
    public static void setDebugMode(boolean debug) {
        // Passing false only clears the flag and leaves API_HOST and QNK_APK_URL as they were.
        Config.Debug_Mode = debug;
        if (Config.Debug_Mode) {
            Config.API_HOST = "http://test.open.sdk.example";
            Config.QNK_APK_URL = "http://q.test.sdk.example/upload/client_package/android/client1.2.1_test_vc7.apk";
        }
    }

    // 以下方法都是代理调用的方法

    /**
     * 支付：先创建订单，成功后再调用支付
     *
     * @param param    订单
     * @param callback 支付回调
     */
    public void pay(final Activity activity, Order param, final ISDKListener<Order> callback) {
        // The order that createOrder hands back, not the caller's param, is what gets paid. If
        // creation fails, the error code goes to the callback and the proxy pay is never started.
        mProxyPay.createOrder(param, new ISDKListener<Order>() {
            public void onSuccess(Order result) {
                QKNLogger.i(TAG, "------------>create order success, try pay by third.:" + result.orderid);
                mProxyPay.pay(activity, result, callback);
            }

            public void onError(String errorCode) {
                QKNLogger.i(TAG, "------------>create order fail:" + errorCode);
                callback.onError(errorCode);
            }
        });

    }

    /**
     * 查询订单
     */
    public void checkPay(String orderId, final ISDKListener<Order> callback) {
        mProxyPay.query(orderId, callback);
    }

    /**
     * The callback hears either the account login result or the error from startLogin.
     */
    public void login(final Activity activity, final ISDKListener<User> callback) {

        // 先初始化,然后登录
        startLogin(activity, new ISDKListener<Boolean>() {
            public void onSuccess(Boolean result) {
                mProxyAccount.loginWithQKN(activity, callback);
            }

            public void onError(String errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    /**
     * 是否已登录且未过期
     */
    public void isLoginAndNoExpires(Activity activity, ISDKListener<OAuthInfo> callback) {
        mProxyAccount.checkQKNLoginAndNoExpires(activity, callback);
    }

    /**
     * 注销登录
     */
    public void logout(Activity activity, ISDKListener<Void> callback) {
        QKNLogger.i(TAG, "------------>start logout");
        mProxyAccount.logout(activity, callback);
    }

    /**
     * 退出游戏
     */
    public void exitGame(Activity activity) {
        QKNLogger.i(TAG, "------------>start exitGame");
        mInit.exitGame(activity);
    }

    /**
     * 提交分数
     */
    public void submitScore(final Activity context, int score, int page, int size, final ISDKListener<List<User>> callback) {
        // With no users proxy, the callback gets error "-1" and nothing is sent.
        if (mProxyUsers == null) {
            callback.onError("-1");
        } else {
            QKNLogger.i(TAG, "------------>start mProxyUsers.submitScore");
            // This proxy submission's outcome is only logged. The caller's callback is driven only
            // by the GameApi request below, so the two run independently.
            mProxyUsers.submitScore(context, score, page, size, new ISDKListener<Boolean>() {

                public void onSuccess(Boolean result) {
                    QKNLogger.i(TAG, "------------>start mProxyUsers.submitScore onSuccess");
                }

                public void onError(String errorCode) {
                    QKNLogger.i(TAG, "------------>start mProxyUsers.submitScore onError");
                }
            });
            GameApi.getInstance(context).submitScore(score, page, size, callback);
        }
    }

    /**
     * 关闭
     */
    public void destroy(Activity activity) {
        mInit.destroy(activity);
    }

    public void onResume(Activity activity) {
        mInit.onResume(activity);
    }

    public void onPause(Activity activity) {
        mInit.onPause(activity);
    }

    /**
     * 获取当前渠道
     */
    public String getChannel() {
        // Asks the loaded implementation for its channel, whereas getChannelId returns the id
        // cached in Config during construction.
        return mGameSDK.getChannel();
    }

    /**
     * 获取Channelid
     */
    public String getChannelId() {
        // Returns the value set in the constructor; it does not read meta-data again.
        return Config.ChannelID;
    }

    /**
     * 获取当前登录用户信息
     */
    public void getUserInfo(Activity context, ISDKListener<User> listener) {
        mProxyAccount.getUserInfo(context, listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mGameSDK.onActivityResult(requestCode, resultCode, data);
    }


    public void sendMessage(final Context context, final String receiverId, final String content, final ISDKListener<Boolean> listener) {
        // This method and those below it need the users proxy to exist, because they call it
        // without a null check.
        mProxyUsers.SendMessage(context, receiverId, content, listener);
    }
    public void sendInviteMessage(final Context context, final String receiverId, final String content, final String phone, final ISDKListener<Boolean> listener) {
        mProxyUsers.SendInviteMessage(context, receiverId, content, phone, listener);
    }

    public void sendInviteMessage(final Context context, final String receiverId, final String content, final String phone, final String nickname, final ISDKListener<Boolean> listener) {
        // Passes nickname in the third position, ahead of content and phone, while the
        // five-argument overload passes content there.
        mProxyUsers.SendInviteMessage(context, receiverId, nickname, content, phone, listener);
    }
    public void friends(final Context context, final ISDKListener<List<User>> listener) {
        mProxyUsers.friends(context, listener);
    }
    public void getNotice(final Context context, final ISDKListener<SysNotice> listener){
        mProxyUsers.GetNotice(context,listener);
    }

    /**
     * Starts the companion client through its launch intent. Any exception from the lookup or the
     * launch is printed and ignored.
     */
    public void openQiekeNao(Context context) {
        QKNLogger.i(TAG, "openQiekeNao");
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                Intent intent = packageManager.getLaunchIntentForPackage("com.briveno.qiekenao");

                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开客户端中的游戏详情
     */
    public void openGameDetails(Context context) {
        // Does nothing unless Util.isInstallQiekaNao reports the client as installed.
        try {
            QKNLogger.i(TAG, "openGameDetails");
            if (Util.isInstallQiekaNao(context)) {
                final Intent intent = new Intent("com.briveno.qiekenao.ACTION_GAME_DETAIL");
                Bundle bundle = new Bundle();
                bundle.putInt("fromFlag", 3);// 3:游戏详情窗口
                // Integer.valueOf throws on a non-numeric client_id. The catch below takes that,
                // so no screen opens.
                bundle.putInt("clientId", Integer.valueOf(Config.client_id));// 游戏id
                intent.putExtras(bundle);
                // NEW_TASK lets a non-Activity Context start the activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报游戏启动
     */
    public void startGame(Context context) {
        // The report is fire-and-forget, and exceptions while setting up the request are printed
        // rather than thrown to the constructor.
        try {
            GameApi.getInstance(context).startGame();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
