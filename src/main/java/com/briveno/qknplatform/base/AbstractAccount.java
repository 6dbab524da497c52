/*
 * Base for a channel's account handling: subclasses supply login, session check, user info and
 * logout, and the shared methods here turn the channel's OAuthInfo into a stored session. A
 * successful login is written to the private "TokenUtil" preferences and copied into
 * Config.user_id and Config.access_token by saveOAuthInfo, and getOAuthInfo and the getters read
 * the same keys back. loginWithQKN trades the channel result for a platform token through
 * Oauth2Api unless the token type is "sso", showing a progress dialog while it waits.
 * checkQKNLoginAndNoExpires asks the channel first, then judges expiry only from the stored
 * values.
 */
package com.briveno.qknplatform.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.briveno.qknplatform.Config;
import com.briveno.qknplatform.QKNLogger;
import com.briveno.qknplatform.api.Oauth2Api;
import com.briveno.qknplatform.entity.OAuthInfo;
import com.briveno.qknplatform.entity.User;
import com.briveno.qknplatform.util.Strings;
import com.briveno.qknplatform.util.Util;

public abstract class AbstractAccount {

	private static final String TAG = AbstractAccount.class.getSimpleName();
	
	/**
	 * Used here only to open the "TokenUtil" shared preferences.
	 */
	protected Context context;
	
	public AbstractAccount(Context context) {
		this.context = context;
	}
	/**
	 * 第三方登录
	 * @param activity
	 * @param callback
	 */
	public abstract void login(Activity activity, final ISDKListener<OAuthInfo> callback);
	/**
	 * 检查用户是否已经登录并且刚登过期
	 * @param callback
	 */
	public abstract void isLoginAndNoExpires(Activity activity, final ISDKListener<OAuthInfo> callback);
	/**
	 * 获取用户信息
	 * @param callback
	 */
	public abstract void getUserInfo(Activity activity, final ISDKListener<User> callback);
	
	/**
	 * 注销
	 * @param activity
	 * @param callback
	 */
	public abstract void logout(Activity activity, final ISDKListener<Void> callback);
	
	/**
	 * 跳转到第三方登录界面<br/>
	 * 返回：只返回用户基本信息，不刷新token
	 * @param activity
	 * @param callback
	 */
	public void loginWithChannel(final Activity activity, final ISDKListener<User> callback) {
		// Stores the channel's result as it is, with no Oauth2Api exchange, so the saved token is
		// whatever the channel returned.
		login(activity, new ISDKListener<OAuthInfo>() {
			@Override
			public void onSuccess(OAuthInfo result) {
				saveOAuthInfo(result);
				callback.onSuccess(new User(result));
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}
	
	/**
	 * 跳转到第三方登录界面，成功后用第三方登录信息登录qkn <br/>
	 * 返回：成功后的用户信息，可能已刷新token
	 * @param activity
	 * @param callback
	 */
	public void loginWithQKN(final Activity activity, final ISDKListener<User> callback) {
		login(activity, new ISDKListener<OAuthInfo>() {
			@Override
			public void onSuccess(final OAuthInfo oauth) {
				QKNLogger.i(TAG, "third login success, login briveno...");
				// A null channel result is passed to Util.getErrMsg with a null code and reported
				// as an error, not a success.
				if (oauth == null) {
					callback.onError(Util.getErrMsg(activity, null));
					return;
				}
				else if (oauth.token_type != null && oauth.token_type.equals("sso")) {
					// token_type = sso, 尝试是qkn的token
					QKNLogger.i(TAG, "third login success, login with qkn ..." + Config.ChannelName);
					// An "sso" token is stored directly, with no exchange and no loading dialog.
					saveOAuthInfo(oauth);
					callback.onSuccess(new User(oauth));
					return;
				} 
				
				// 用第三方登录信息换取qkn的token
				showLoading(activity, true);
				// The dialog shown just before is hidden first in both callback branches, so it
				// never outlives the exchange.
				Oauth2Api.getInstance(activity).OAuth2(oauth, new ISDKListener<OAuthInfo>() {
					@Override
					public void onSuccess(OAuthInfo result) {
						showLoading(activity, false);
						// The exchanged result keeps the channel's token_type and nickname, so a
						// later getOAuthInfo reports the channel's type and name.
						result.token_type = oauth.token_type;
						result.nickname = oauth.nickname;
						saveOAuthInfo(result);
						callback.onSuccess(new User(result));
					}

					@Override
					public void onError(String code) {
						showLoading(activity, false);
						callback.onError(Util.getErrMsg(activity, code));
					}
				});
			}

			@Override
			public void onError(String code) {
				callback.onError(Util.getErrMsg(activity, code));
			}
		});
	}
	
	//loading
	public ProgressDialog mProgressDialog;
	/**
	 * Activity that owns mProgressDialog; showLoading compares against it to drop a dialog tied to
	 * an earlier Activity.
	 */
	private Activity mCurActivity = null;
	 /**
	  * Does no real background work: doInBackground echoes its flag, so the task only builds the
	  * dialog in onPreExecute and shows or hides it in onPostExecute on the UI thread.
	  */
	 class   LoadingAsyncTask extends AsyncTask<Integer, Void, Integer>   
	  {  
		 
	        @Override  
	        protected Integer doInBackground(Integer... params)   
	        {  
	            // params[0]: 1 显示，0 隐藏
	              
	            return params[0];  
	        }  
	       
	        @Override  
	        protected void onPreExecute() {  
	            
				try {
					super.onPreExecute();
					
					// Built lazily and reused across calls until showLoading clears it for a new
					// Activity.
					if(mProgressDialog==null)
					{
						mProgressDialog = new ProgressDialog(mCurActivity);
						mProgressDialog.setMessage("加载中，请稍候...");
						mProgressDialog.setCancelable(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }  
	        
	        
	        @Override  
	        protected void onPostExecute(Integer result) {  
	            super.onPostExecute(result);  
	            
	            QKNLogger.i(TAG, "--->LoadingAsyncTask:" + result.toString());
	        	if(mProgressDialog!=null)
	        	{
					try {
						// Flag 1 shows the dialog when it is hidden; flag 0, or flag 1 while it is
						// already showing, dismisses it.
						if(result==1 && !mProgressDialog.isShowing())
						{
							mProgressDialog.show();  
						}
						else
						{
							mProgressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	        	}
	        }  
	  }  
	   
	/**
	 * 显示loading<br/>
	 * 	在其他地方通过onActicityResult返回时，需要在登录的地方再次注册一次mCurActivity，否则Dialog会找不到所属Activity
	 * @param bShow
	 */
	private void showLoading(final Activity activity, final boolean bShow) {
		try {
			// A dialog belongs to the Activity it was made for, so on a new Activity the old one
			// is dropped and onPreExecute builds a fresh one.
			if (mCurActivity != activity) {
				// 换了Activity，旧的Dialog属于旧的Activity，不能再用
				mProgressDialog = null;
			}
			mCurActivity = activity;
			// Each task is started from the given Activity's UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override public void run() {
					 if(bShow)
					 {
						 new LoadingAsyncTask().execute(1);
					 }
					 else
					 {
						 new LoadingAsyncTask().execute(0);
					 }
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取用户id<br/>
	 * 未登录为空
	 * @return
	 */
	public String getUserid() {
		SharedPreferences pref = context.getSharedPreferences("TokenUtil", Context.MODE_PRIVATE);
		// Gives "" when nothing is saved or after clearOAuthInfo.
		return pref.getString("user_id", "");
	}
	
	/**
	 * 获取accessToken<br/>
	 * 未登录为空
	 * @return
	 */
	public String getAccessToken() {
		String access_token = "";
		try {
			SharedPreferences pref = context.getSharedPreferences("TokenUtil", Context.MODE_PRIVATE);
			access_token = pref.getString("access_token", "");
		} catch (Exception e) {
		}
		return access_token;
	}
	

	/**
	 * 清理登录信息
	 */
	public void clearOAuthInfo() {
		try {
			saveOAuthInfo(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存登录信息
	 * @param oauth 登录信息，null清除
	 */
	public void saveOAuthInfo(OAuthInfo oauth){
		SharedPreferences pref = context.getSharedPreferences("TokenUtil", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// null clears every key in "TokenUtil", not only those written below, and blanks the
		// Config copies.
		if (oauth == null) {
			Config.user_id = "";
			Config.access_token = "";
			editor.clear();
		} else {
			Config.user_id = oauth.user_id;
			Config.access_token = oauth.access_token;
			editor.putString("user_id", oauth.user_id);
			editor.putString("access_token", oauth.access_token);
			editor.putString("token_type", oauth.token_type);
			// Changes the caller's object: user_id "42" with an empty nickname stores, and leaves
			// on the object, nickname "42".
			if( Strings.isEmpty(oauth.nickname) )
				oauth.nickname = oauth.user_id;
			editor.putString("nickname", oauth.nickname);
			editor.putLong("expires_in", oauth.expires_in);
			// update_time is in milliseconds; expires_in is treated as seconds, since
			// checkLocalOAuthNoExpires adds expires_in * 1000 to it.
			editor.putLong("update_time", System.currentTimeMillis());
		}
		// commit writes before it returns, so a getOAuthInfo right after sees the new values.
		editor.commit();
	}
	
	/**
	 * 获取本地存储的登录信息
	 * @return
	 */
	public OAuthInfo getOAuthInfo() {
		// Never returns null: missing keys give "" for strings and 0 for numbers, which
		// checkLocalOAuthNoExpires treats as not logged in.
		OAuthInfo oauth = new OAuthInfo();
		try {
			SharedPreferences pref = context.getSharedPreferences("TokenUtil", Context.MODE_PRIVATE);
			oauth.user_id = pref.getString("user_id", "");
			oauth.access_token = pref.getString("access_token", "");
			oauth.expires_in = pref.getLong("expires_in", 0);
			oauth.update_time = pref.getLong("update_time", 0);
			oauth.token_type = pref.getString("token_type", "");
			oauth.nickname = pref.getString("nickname", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oauth;
	}
	
	/**
	 * 检测本地信息已经登录并且未过期
	 * @param oauth
	 * @return
	 */
	public boolean checkLocalOAuthNoExpires(OAuthInfo oauth){
		boolean isLogin = false;
		try {
			QKNLogger.i(TAG, "checkLoginAndNoExpires, " + oauth.toString());
			// An empty token and a non-positive expires_in both count as logged out.
			if (oauth==null || oauth.access_token.equals("")) {
				QKNLogger.i(TAG, "checkLoginAndNoExpires access_token null, " + oauth);
			} else if (oauth.expires_in <= 0) {
				QKNLogger.i(TAG, "checkLoginAndNoExpires expires_in <= 0, " + oauth.toString());
			} else if (oauth.update_time + oauth.expires_in * 1000 > System.currentTimeMillis()) {
				// Only a valid session refreshes the Config copies; the other branches leave them
				// as they are.
				Config.user_id = oauth.user_id;
				Config.access_token = oauth.access_token;
				isLogin = true;
			} else {
				QKNLogger.i(TAG, "checkLoginAndNoExpires, is expires " + oauth.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isLogin;
	}
	
	
	/**
	 * 检测用户是否已经登录，并且没有漂下线过期（是否有效登录）<br/>
	 * 	委托渠道检测登录，并查询本地登录信息是否过期
	 * @param activity
	 * @param callback
	 */
	public void checkQKNLoginAndNoExpires(final Activity activity, final ISDKListener<OAuthInfo> callback) {
		isLoginAndNoExpires(activity, new ISDKListener<OAuthInfo>() {
			@Override
			public void onSuccess(OAuthInfo result) {
				// The channel's own result is ignored; validity comes only from the stored
				// session.
				OAuthInfo oauth = getOAuthInfo();
				if (checkLocalOAuthNoExpires(oauth)) {
					callback.onSuccess(oauth);
				} else {
					// A missing or expired local session is reported with a null error string.
					callback.onError(null);
				}
			}

			@Override
			public void onError(String error) {
				callback.onError(error);
			}
		});
	}
}
