/*
 * Wraps game server endpoints in one shared instance. Each method builds a map of string
 * parameters and a Gson type for the Result wrapper, then posts through BaseApi. It adapts the
 * response to ISDKListener: on success it unwraps data.list, and on error it passes error_code, or
 * "-1" when the result is null. It reads Config.ChannelName, client_id and ChannelID, which
 * GameSDKBase fills in.
 */
package com.briveno.qknplatform.api;

import android.content.Context;
import android.os.Build;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.base.IApiCallback;
import com.briveno.qknplatform.base.ISDKListener;
import com.briveno.qknplatform.entity.DataList;
import com.briveno.qknplatform.entity.Result;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.MD5;
import com.briveno.qknplatform.util.Util;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class GameApi extends BaseApi {
    private static GameApi mInstance = null;

    /**
     * The instance keeps the Context given on the first call, and later contexts are ignored.
     */
    public static GameApi getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new GameApi(context);
        }
        return mInstance;
    }

    public GameApi(Context context) {
        super(context);
    }

    /**
     * other_type sends the channel name; page and size are sent as decimal strings. The
     * unused-friends and friends methods below follow the same pattern on their own paths.
     */
    public void getUsedfriends(int page, int size, final ISDKListener<List<User>> callback) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("other_type", Config.ChannelName);
        args.put("page", String.valueOf(page));
        args.put("size", String.valueOf(size));
        // The anonymous TypeToken subclass keeps the generic type Result<DataList<User>>, which
        // erasure would otherwise lose for Gson.
        Type type = new TypeToken<Result<DataList<User>>>() {
        }.getType();
        Post("/game/usedfriends", args, type, new IApiCallback<DataList<User>>() {
            @Override
            public void onSuccess(Result<DataList<User>> result) {
                // The list is passed to the caller as deserialized, with no copy or filtering.
                callback.onSuccess(result.data.list);
            }

            @Override
            public void onError(Result<DataList<User>> result) {
                if (result != null) {
                    callback.onError(result.error_code);
                } else {
                    callback.onError("-1");
                }
            }
        });
    }

    public void getUnUsedfriends(int page, int size, final ISDKListener<List<User>> callback) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("other_type", Config.ChannelName);
        args.put("page", String.valueOf(page));
        args.put("size", String.valueOf(size));
        Type type = new TypeToken<Result<DataList<User>>>() {
        }.getType();
        Post("/game/unusedfriends", args, type, new IApiCallback<DataList<User>>() {
            @Override
            public void onSuccess(Result<DataList<User>> result) {
                callback.onSuccess(result.data.list);
            }

            @Override
            public void onError(Result<DataList<User>> result) {
                if (result != null) {
                    callback.onError(result.error_code);
                } else {
                    callback.onError("-1");
                }
            }
        });
    }

    public void getfriends(int page, int size, final ISDKListener<List<User>> callback) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("other_type", Config.ChannelName);
        args.put("page", String.valueOf(page));
        args.put("size", String.valueOf(size));
        Type type = new TypeToken<Result<DataList<User>>>() {
        }.getType();
        Post("/game/friends", args, type, new IApiCallback<DataList<User>>() {
            @Override
            public void onSuccess(Result<DataList<User>> result) {
                callback.onSuccess(result.data.list);
            }

            @Override
            public void onError(Result<DataList<User>> result) {
                if (result != null) {
                    callback.onError(result.error_code);
                } else {
                    callback.onError("-1");
                }
            }
        });
    }

    /**
     * Looks up server records for third-party user ids, then merges in the local display fields.
     */
    public void getFriendsUID(final List<User> users, final ISDKListener<List<User>> callback) {
        HashMap<String, String> args = new HashMap<String, String>();
        final HashMap<String, User> hashUsers = new HashMap<String, User>();
        String openid = "";
        for (User u : users) {
            // If two users share a userid, the later one's fields are the ones used when merging.
            hashUsers.put(u.userid, u);
            // Ids are joined with a trailing comma; for example, users "a" and "b" give "a,b,",
            // and an empty list sends "".
            openid += u.userid + ",";
        }
        args.put("openid", openid);
        args.put("other_type", Config.ChannelName);
        Type type = new TypeToken<Result<DataList<User>>>() {
        }.getType();
        Post("/other/GetinfoByOtherid", args, type, new IApiCallback<DataList<User>>() {
            @Override
            public void onSuccess(Result<DataList<User>> result) {
                for (User u : result.data.list) {
                    // Each returned entry's openid is matched against a local userid, and the
                    // flag, nickname and avatar come from that local user.
                    u.flag = hashUsers.get(u.openid).flag;
                    u.nickname = hashUsers.get(u.openid).nickname;
                    u.avatar = hashUsers.get(u.openid).avatar;
                }
                callback.onSuccess(result.data.list);
            }

            @Override
            public void onError(Result<DataList<User>> result) {
                if (result != null) {
                    callback.onError(result.error_code);
                } else {
                    callback.onError("-1");
                }
            }
        });
    }

    public void inviteFriend(String userid, String msg, final ISDKListener<Boolean> callback) {
        HashMap<String, String> args = new HashMap<String, String>();
        args.put("userid", userid);
        args.put("msg", msg);
        Type type = new TypeToken<Result<Object>>() {
        }.getType();
        Post("/game/sendmessage", args, type, new IApiCallback<Object>() {
            @Override
            public void onSuccess(Result<Object> result) {
                // Any success reports true, whatever the response data holds.
                callback.onSuccess(true);
            }

            @Override
            public void onError(Result<Object> result) {
                if (result != null) {
                    callback.onError(result.error_code);
                } else {
                    callback.onError("-1");
                }
            }
        });
    }

    public void submitScore(int score, int page, int size, final ISDKListener<List<User>> callback) {

        // An exception while building or signing the request is printed, and the callback is never
        // called.
        try {
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("page", String.valueOf(page));
            args.put("size", String.valueOf(size));
            args.put("score", String.valueOf(score));

            final String KEY = "SIGN_SALT_PLACEHOLDER";
            // The sign is the MD5 of client_id, score and a fixed key joined by hyphens. For
            // example, client_id "1001" and score 250 hash "1001-250-" followed by the key.
            String sign = MD5.toMD5(Config.client_id + "-" + score + "-" + KEY);
            args.put("sign", sign);
            Type type = new TypeToken<Result<DataList<User>>>() {
            }.getType();
            Post("/game/submitscore", args, type, new IApiCallback<DataList<User>>() {
                @Override
                public void onSuccess(Result<DataList<User>> result) {
                    callback.onSuccess(result.data.list);
                }

                @Override
                public void onError(Result<DataList<User>> result) {
                    if (result != null) {
                        callback.onError(result.error_code);
                    } else {
                        callback.onError("-1");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a game start with fixed version fields and device details. It posts without a
     * callback, so the response is only logged.
     */
    public void startGame() {
        HashMap<String, String> args = new HashMap<String, String>();
        // Config.ChannelID must already be set; the GameSDKBase constructor sets it before calling
        // here.
        args.put("channel", Config.ChannelID);
        args.put("versioncode", "6");
        args.put("versionname", "1.1");
        args.put("network", Util.getNetwork(mContext));
        args.put("deviceid", Util.getIMEI(mContext));
        args.put("terminal", "aphone-game");
        args.put("phonename", Build.MODEL);
        // SDK_INT is turned into a string by concatenation, so level 28 sends "28".
        args.put("sdk", Build.VERSION.SDK_INT + "");
        Type type = new TypeToken<Result<Object>>() {
        }.getType();
        Post("/game/start", args, type);
    }
}
