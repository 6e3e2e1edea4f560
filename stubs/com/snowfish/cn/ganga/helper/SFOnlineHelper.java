package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the channel SDK: no server, no real account, no money. Signs in this install's
 * local account, answers every payment unpaid, logs each data report under its own tag.
 */
public class SFOnlineHelper
{
	static final String TAG = "SFOnlineHelper";
	/** Set by tests alone: pay() then answers paid. */
	public static boolean paid = false;
	static boolean up;
	static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity, SFOnlineInitListener listener)
	{
		up = true;
		listener.onResponse("success", "local channel");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener)
	{
		loginListener = listener;
	}

	public static void login(Activity activity, String customParams)
	{
		if (!up)
		{
			loginListener.onLoginFailed("SDK is not started", customParams);
			return;
		}
		SharedPreferences account = activity.getSharedPreferences(TAG, Activity.MODE_PRIVATE);
		String userId = account.getString("userId", null);
		if (userId == null)
		{
			userId = UUID.randomUUID().toString();
			account.edit().putString("userId", userId).commit();
		}
		loginListener.onLoginSuccess(new SFOnlineUser("local", activity.getPackageName(), userId,
				UUID.randomUUID().toString()), customParams);
	}

	public static void logout(Activity activity, String customParams)
	{
		loginListener.onLogout(customParams);
	}

	/** Never contacts notifyUrl. */
	public static void pay(Activity activity, int amount, String itemName, int count, String ext,
			String notifyUrl, SFOnlinePayResultListener listener)
	{
		Log.i(TAG, "pay item=" + itemName + " amount=" + amount + " count=" + count + " ext=" + ext);
		if (paid)
			listener.onSuccess(ext);
		else
			listener.onFailed("no billing service");
	}

	public static void exit(Activity activity, final SFOnlineExitListener listener)
	{
		if (!up)
		{
			listener.onNoExiterProvide();
			return;
		}
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.onSDKExit(which == DialogInterface.BUTTON_POSITIVE);
			}
		};
		new AlertDialog.Builder(activity).setMessage("Leave the game?")
				.setPositiveButton("Exit", answer).setNegativeButton("Stay", answer).show();
	}

	public static void setData(Activity activity, String key, String value)
	{
		Log.i(TAG, "setData " + key + " " + value);
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName)
	{
		Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void onDestroy(Activity activity)
	{
		up = false;
	}

	public static void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
	public static void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public static void onResume(Activity activity) { Log.i(TAG, "onResume"); }
	public static void onPause(Activity activity) { Log.i(TAG, "onPause"); }
}
