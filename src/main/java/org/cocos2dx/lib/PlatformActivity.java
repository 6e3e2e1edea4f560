/*
 * Connects Lua game code to the SFOnline channel SDK for init, login, logout, payment, exit and
 * role reporting. Each public static method moves to the UI thread through s_instance, hands the
 * request to SFOnlineHelper, and turns listener events into small JSON strings sent to a Lua
 * function id by setLuaCallback. Role reporting keeps state: mRoleInfo holds the last role, a
 * preferences file remembers a level per role id, and loginRoleId decides when an enterServer
 * event goes out. Lifecycle hooks forward to SFOnlineHelper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.domain.RoleInfo;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry points called from Lua. Every one goes through s_instance, which onCreate sets, so
 * calling any of them before onCreate fails. Results reach Lua on an AppActivity's GL thread.
 */
public class PlatformActivity extends Activity
{
	static final String TAG = PlatformActivity.class.getSimpleName();
	/**
	 * The single live instance, replaced on each onCreate and dereferenced by every static method.
	 */
	static PlatformActivity s_instance;
	/**
	 * Last role passed from Lua; setRoleData(String) reads it, so one of the role setters has to
	 * run first.
	 */
	protected RoleInfo mRoleInfo;
	/**
	 * Lua function id for login, login-failure and logout events; 0 means none, and it is not
	 * released after each call because these events can arrive more than once.
	 */
	int changeAccountCallback;
	/**
	 * Role id last reported as entered; a different id causes a new enterServer report.
	 */
	static String loginRoleId;
	/**
	 * Preferences file "role" mapping role id to last known level; an empty lookup marks a role
	 * never seen on this device.
	 */
	static SharedPreferences sp;
	/**
	 * Maps productId strings from Lua to the names given to the pay call; an unknown id yields
	 * null.
	 */
	static Map<String, String> productNameMap = new HashMap<String, String>();
	static
	{
		productNameMap.put("7","军需卡月卡");
		productNameMap.put("6","50金币");
		productNameMap.put("5","160金币");
		productNameMap.put("4","460金币");
		productNameMap.put("3","960金币");
		productNameMap.put("2","3420金币");
		productNameMap.put("1","8400金币");
	}
	
    /**
     * Reports success to Lua at once without calling the SDK, which initSDK already started from
     * onCreate; the result passes through the UI thread and then the GL thread.
     */
    public static void initPlatform(final int luacallback)
    {
    	Log.e(TAG, "调用了initPlatform");
		s_instance.runOnUiThread(new Runnable() {
			public void run() {
				JSONObject jo = new JSONObject();
				try
				{
					jo.put("tag", "success");
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				setLuaCallback(luacallback, jo.toString());
			}
		});
    	
    }
	/**
	 * Starts the SDK with this activity; the init result is only logged and never reaches Lua.
	 */
	private void initSDK()
	{
		SFOnlineHelper.onCreate(this,new SFOnlineInitListener() {
			@Override
			public void onResponse(String arg0, String arg1) {
				Log.e("sdkdebug","SF_init=" + arg0 + " " + arg1);
			}
		});
	}
	
    /**
     * Builds a RoleInfo on the calling thread and reports it as a levelup event; a level such as
     * "12级" is sent as "12".
     */
    public static void notifyRoleData(String key,String id,String name,String gameLevel,String zoneId,String zoneName)
    {
    	Log.e("sdkdebug","notifyRoleData=" + key + " id=" + id + "  gameLevel=" + gameLevel);
    	String level = gameLevel;
    	if(gameLevel.contains("级"))
    	{
    		level = gameLevel.replace("级", "");
    	}
    	RoleInfo info = new RoleInfo();
    	info.setRole_id(String.valueOf(id));
    	info.setRole_name(String.valueOf(name));
    	info.setRole_level(String.valueOf(level));
    	info.setServer_id(String.valueOf(zoneId));
    	info.setServer_name(String.valueOf(zoneName));
    	// Replaces the stored role, so later setRoleData(String) calls report this one.
    	s_instance.mRoleInfo = info;
		setRoleData("levelup");
    }
    
  /**
   * Runs the SDK exit flow and tells Lua exit, noExit, or noProvide (from onNoExiterProvide); the
   * callback is released after that single answer.
   */
  public static void platformExit(final int callback)
  {
	  Log.e(TAG, "platformExit");
		s_instance.runOnUiThread(new Runnable() {
		@Override
		public void run() {
					 
					 try
					 {
						// Sends an exitServer event with the currency name before the exit
						// request; if this throws, it is logged and the exit still goes ahead.
						JSONObject data = new JSONObject();
						data.put("gamemoneyname", "金币");
						SFOnlineHelper.setData(s_instance,"exitServer",data.toString());
					 }
					 catch(Exception e)
					 {
						 e.printStackTrace();
					 }
				
				     SFOnlineHelper.exit(s_instance,new SFOnlineExitListener() {
					
					@Override
					public void onSDKExit(boolean exit) {
						JSONObject jo = new JSONObject();
						 if(exit){
							 try
							 {
								jo.put("result", "exit");
							 }
							 catch (JSONException e)
							{
								e.printStackTrace();
							}
							setLuaCallback(callback, jo.toString());
							// Only a confirmed exit tears the SDK down; on noExit the game runs on.
							SFOnlineHelper.onDestroy(s_instance);
				        	
				        }else{
				        	try
							{
								jo.put("result", "noExit");
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
				        	setLuaCallback(callback, jo.toString());
				        }
					}
					
					@Override
					public void onNoExiterProvide() {
					    JSONObject jo = new JSONObject();
						try
						{
							jo.put("result", "noProvide");
						    Log.e("sdkdebug","exit result=noProvide");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						setLuaCallback(callback, jo.toString());
					}
				});
			}
		});
  }
    
	//平台登陆
    public static void platformLogin()
    {
    	// Registers the login listener and then starts login, both on the UI thread. Every outcome
    	// goes to changeAccountCallback without releasing it, so setPlatformChangeAccountCallback
    	// should run first; with a callback of 0, events are dropped.
    	Log.e(TAG, "调用了platformLogin");
		 s_instance.runOnUiThread(new Runnable() {
				public void run() {
		
		final JSONObject jo = new JSONObject();
        // Set before login is called, so the outcome of that call has a listener to reach.
        SFOnlineHelper.setLoginListener(s_instance,new SFOnlineLoginListener() {
    		@Override
    		public void onLoginFailed(String message, Object arg1) {
    			Log.e("sdkdebug", "登陆失败:" +message);
    			 try 
    			 {
					jo.put("result", "fail");
				 } 
    			 catch (JSONException e) 
    			 {
					e.printStackTrace();
				 }

    			 setLuaCallback(s_instance.changeAccountCallback, jo.toString(), false);
    		}  		 
    		@Override
    		public void onLoginSuccess(SFOnlineUser user, Object arg0) {
    			    try 
    			    {
    					     jo.put("result", "success");
    					     // id joins channel id, product code and channel user id with spaces,
    					     // e.g. "A B C" for those three values, while productCode is always
    					     // the string "0".
    					     jo.put("id", user.getChannelId() + " " + user.getProductCode() + " " + user.getChannelUserId());
    					     jo.put("token", user.getToken());
    					     jo.put("productCode", "0");
    				 } 
    			    catch (JSONException e)
    			    {
    					e.printStackTrace();
    				}
    			    Log.e("sdkdebug", "登陆成功");
    			    setLuaCallback(s_instance.changeAccountCallback, jo.toString(), false);
    		}    		
    		@Override
    		public void onLogout(Object user) 
    		{
    		    try
    			    {
    					jo.put("result", "logout");
    			    } 
    			    catch (JSONException e) 
    			    {
    					e.printStackTrace();
    				}
    			    setLuaCallback(s_instance.changeAccountCallback, jo.toString(), false);
    		}
    	});
        SFOnlineHelper.login(s_instance,"login");
		
				}
			});
    }
  //平台注销
    public static void platformLogout()
    {
		 // Only asks the SDK to log out; Lua hears of it through the onLogout listener set by
		 // platformLogin, so login must have run first.
		 s_instance.runOnUiThread(new Runnable() {
				public void run() {
		
		SFOnlineHelper.logout(s_instance,"logout");
		
            }
       });
   }
    
    //平台支付
    public static void platformPay(final String productId,final String productName,final int count,String productDesc,final int price,final String ext,final int callback)
    {
    	// Runs the SDK pay call on the UI thread. The item name comes from productNameMap by
    	// productId, count goes through as given, the per-unit amount is fixed at 1, and ext plus
    	// a notify address are handed to the SDK.
    	Log.e(TAG, "调用支付，productId="+productId);
    	s_instance.runOnUiThread(new Runnable() {
	    			public void run() {
	    				
	    				final JSONObject jo = new JSONObject();
	    				Log.e(TAG, "产品名字="+productNameMap.get(productId));
	    				SFOnlineHelper.pay(s_instance, count, productNameMap.get(productId),1, ext,
	    						"http://203.0.113.10:8088/slg_pay/yijie/yijie_notify.php",
	    						new SFOnlinePayResultListener() {
									
									@Override
									public void onSuccess(String arg0)
									{
										try
										{
											jo.put("result", "success");
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}
										setLuaCallback(callback, jo.toString());
									}
									
									// Order-number events are ignored; Lua hears only success or
									// fail.
									@Override
									public void onOderNo(String arg0)
									{
									}
									
									@Override
									public void onFailed(String arg0)
									{
									    // A failure also shows a short toast before Lua is told
									    // fail.
									    Toast.makeText(s_instance, "支付失败",Toast.LENGTH_SHORT).show();
										try 
					    				{
											jo.put("result", "fail");
					    				} 
					    				catch (JSONException e)
					    				{
											e.printStackTrace();
					    				}
					    				setLuaCallback(callback, jo.toString());
									}
								});
	    			}
	    		});
    }
    
    /**
     * Calls the Lua function once with result on the GL thread and then releases it, so each id
     * serves one call; ids of 0 or less are skipped. s_instance must be an AppActivity, or the
     * cast throws.
     */
    static void setLuaCallback(final int callback,final String result)
    {
		if (callback > 0)
		{
			((AppActivity) s_instance).runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,
							result);
					Cocos2dxLuaJavaBridge
							.releaseLuaFunction(callback);
				}
			});
		}
    }
    
    /**
     * Same as above, but keeps the Lua function alive when isrelease is false, for callbacks such
     * as changeAccountCallback that serve several events.
     */
    static void setLuaCallback(final int callback,final String result,final boolean isrelease)
    {
		if (callback > 0)
		{
			((AppActivity) s_instance).runOnGLThread(new Runnable() {
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback,
							result);
					if (isrelease)
						Cocos2dxLuaJavaBridge
								.releaseLuaFunction(callback);
				}
			});
		}
    }
    
    /**
     * Releases the previous account callback before storing the new one, so only one stays
     * referenced; passing 0 clears it.
     */
    public static void setPlatformChangeAccountCallback(int callback)
    {
    	Log.e(TAG, "调用了setPlatformChangeAccountCallback");
    	if (s_instance.changeAccountCallback > 0)
			Cocos2dxLuaJavaBridge
					.releaseLuaFunction(s_instance.changeAccountCallback);
		s_instance.changeAccountCallback = callback;
    }
    
    /**
     * Sends mRoleInfo to the SDK under key, with fixed balance, vip and party values and the
     * current time in seconds for both timestamps; enterServer also calls the SDK's setRoleData.
     * If no role has been set, the null dereference is caught and only logged.
     */
    public static void setRoleData(String key)
    {
    	try 
    	{
			JSONObject data = new JSONObject();
			data.put("roleId", s_instance.mRoleInfo.getRole_id());
			data.put("roleName", s_instance.mRoleInfo.getRole_name());
			data.put("roleLevel",s_instance.mRoleInfo.getRole_level());
			data.put("zoneId", s_instance.mRoleInfo.getServer_id());
			data.put("zoneName", s_instance.mRoleInfo.getServer_name());
			data.put("balance", "0");
			data.put("vip", "1");
			data.put("partyName", "无帮派");
			data.put("roleCTime", System.currentTimeMillis()/1000);
			data.put("roleLevelMTime", System.currentTimeMillis()/1000);
			
			SFOnlineHelper.setData(s_instance,key,data.toString());
			Log.e("sdkdebug","调用了setData");
			if ("enterServer".equals(key))
			{
				SFOnlineHelper.setRoleData(s_instance, s_instance.mRoleInfo.getRole_id(),
						s_instance.mRoleInfo.getRole_name(),
						s_instance.mRoleInfo.getRole_level(),
						s_instance.mRoleInfo.getServer_id(),
						s_instance.mRoleInfo.getServer_name());
			}
    	}
    	catch (Exception e)
    	{
    		 e.printStackTrace();
    		 Log.e("sdkdebug","调用了setData报错", e);
    	}
    }

    
    /**
     * Stores the role, then uses the preferences file to choose events: an id not yet stored sends
     * createrole and then enterServer, and a stored id sends enterServer only when it differs from
     * loginRoleId. E.g. the first call for id 9 sends both, a repeat for 9 sends nothing, and
     * switching to an already stored id 8 sends enterServer.
     */
    public static void setRoleData(final String id,final String name,final String gameLevel,final String zoneId,final String zoneName)
    {
    	s_instance.runOnUiThread(new Runnable() {
			public void run() {
				try
				{
					 String level = gameLevel;
					 if(level.contains("级"))
					 {
					      level = level.replace("级", "");
					 }
					 
				     RoleInfo info = new RoleInfo();
				     info.setRole_id(String.valueOf(id));
				     info.setRole_name(String.valueOf(name));
				     info.setRole_level(String.valueOf(level));
				     info.setServer_id(String.valueOf(zoneId));
				     info.setServer_name(String.valueOf(zoneName));

				     s_instance.mRoleInfo = info;
				     
				     String splevel = sp.getString(id, "");
				     Log.e("sfw swfsdkdebug", "id="+id+" splevel=" + splevel + " level=" + level);
				     if("".equals(splevel))
				     {
				    	 // commit writes before returning, so after a restart this role already
				    	 // counts as seen.
				    	 sp.edit().putString(id, level).commit();
				    	 loginRoleId = id;
				         setRoleData("createrole");
				         setRoleData("enterServer");
				     }
				     else
				     {
				    	 if(loginRoleId == null||!loginRoleId.equals(id))
				    	 {
				    		 setRoleData("enterServer");
				    	 }
				    	 loginRoleId = id;
				    	 // The stored level is refreshed on every call, even when no event is
				    	 // sent.
				    	 sp.edit().putString(id, level).commit();
				     }
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
    	});
    }
    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Assigned before initSDK, so the SDK and later static calls see this activity.
        s_instance = this;
        changeAccountCallback = 0;
        Log.e(TAG, "调用了onCreate");
        // Opened here once; the role setters assume sp is non-null.
        sp =  getSharedPreferences("role", MODE_PRIVATE);
        initSDK();
    }
    
    @Override
    public void onRestart()
    {
            // Each lifecycle hook forwards to SFOnlineHelper after the superclass call.
            super.onRestart();
            SFOnlineHelper.onRestart(this);
    }

    @Override
    public void onStop()
    {
            super.onStop();
            SFOnlineHelper.onStop(this);
    }

    @Override
    protected void onResume()
    {
            super.onResume();
            SFOnlineHelper.onResume(this);
    }

    @Override
    protected void onPause()
    {
            super.onPause();
            SFOnlineHelper.onPause(this);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
