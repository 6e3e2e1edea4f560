/*
 * Drives PlatformActivity's static entry points against an AppActivity set up in Robolectric, and
 * judges every outcome only through ShadowLog's captured logcat. The bridge stub logs "call id
 * json" and "release id", and the SDK stub logs its reports, payments and lifecycle calls. Every
 * read goes through log(), which drains the main looper first, so tasks queued for the GL thread
 * have run before messages are counted. State shared across tests lives in statics (the stub's
 * paid flag, PlatformActivity.loginRoleId and the log), and start() resets it before each new
 * activity is built.
 */
package org.cocos2dx.lib;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Calls the static entry points as the Lua scripts do and reads what came back from the
 * stand-ins' logs: the Lua bridge's calls and releases, the SDK's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformActivityTest
{
	/**
	 * Set up afresh before each test; tests use it to reach the live activity, its shared
	 * preferences and its lifecycle steps.
	 */
	ActivityController<AppActivity> controller;

	@Before
	public void start()
	{
		// Statics can carry over from an earlier test, so payments are reset to fail and no role
		// id is held over before the activity starts.
		SFOnlineHelper.paid = false;
		PlatformActivity.loginRoleId = null;
		// Cleared before setup, so startBringsSdkUp finds this activity's sdkdebug line as the
		// first one.
		ShadowLog.clear();
		controller = Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** What tag logged once the queued tasks have run. */
	static List<String> log(String tag)
	{
		// The Cocos2dxActivity stub posts GL tasks to this looper, so draining it first makes
		// queued Lua calls appear in the log.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	static List<String> lua()
	{
		return log("Cocos2dxLuaJavaBridge");
	}

	/** The SDK's reports as "setData key" and "setRoleData roleId". */
	static List<String> reports()
	{
		List<String> reports = new ArrayList<String>();
		for (String message : log("SFOnlineHelper"))
			if (message.startsWith("set"))
			{
				// A limit of 3 keeps the first two words apart, e.g. "setData enterServer {...}"
				// gives "setData enterServer" and "setRoleData 101 Ann 12 3 Zone3" gives
				// "setRoleData 101".
				String[] words = message.split(" ", 3);
				reports.add(words[0] + " " + words[1]);
			}
		return reports;
	}

	/** The JSON in the last message of tag that starts with prefix. */
	static JSONObject json(String tag, String prefix) throws Exception
	{
		JSONObject last = null;
		for (String message : log(tag))
			if (message.startsWith(prefix))
				last = new JSONObject(message.substring(message.indexOf('{')));
		return last;
	}

	@Test
	public void startBringsSdkUp()
	{
		assertSame(controller.get(), PlatformActivity.s_instance);
		assertTrue(log("sdkdebug").get(0).startsWith("SF_init=success "));
	}

	@Test
	public void initPlatformAnswersFromGlQueueThenReleases()
	{
		PlatformActivity.initPlatform(3);
		// Read raw before any idle: the answer must be queued rather than made inline, and only
		// lua(), which idles, then finds the call followed by the release of handle 3.
		assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").isEmpty());
		assertEquals(asList("call 3 {\"tag\":\"success\"}", "release 3"), lua());
	}

	@Test
	public void signInReportsAccountToChangeAccountHandle() throws Exception
	{
		PlatformActivity.setPlatformChangeAccountCallback(4);
		PlatformActivity.platformLogin();
		// Exactly one call: the sign-in answer to handle 4, with no release, since the handle
		// stays registered.
		assertEquals(1, lua().size());
		JSONObject jo = json("Cocos2dxLuaJavaBridge", "call 4 ");
		assertEquals("success", jo.getString("result"));
		// The id is expected as three space-separated parts: the stub's channel "local", the
		// package name, then the stored user id.
		String[] id = jo.getString("id").split(" ");
		assertEquals(3, id.length);
		assertEquals("local", id[0]);
		assertEquals("com.dorberix.qmpz", id[1]);
		assertTrue(jo.getString("token").length() > 0);
		// The JSON's productCode is expected as "0", not the package name that the stub puts in
		// SFOnlineUser's productCode.
		assertEquals("0", jo.getString("productCode"));
	}

	@Test
	public void signOutKeepsHandleAndEarlierId() throws Exception
	{
		PlatformActivity.setPlatformChangeAccountCallback(4);
		PlatformActivity.platformLogin();
		String id = json("Cocos2dxLuaJavaBridge", "call 4 ").getString("id");
		PlatformActivity.platformLogout();
		// Two calls to the same handle, for sign-in and then sign-out, and no release between
		// them.
		assertEquals(2, lua().size());
		JSONObject jo = json("Cocos2dxLuaJavaBridge", "call 4 ");
		assertEquals("logout", jo.getString("result"));
		assertEquals(id, jo.getString("id"));
	}

	@Test
	public void handleZeroIsNeverCalledAndReplacedHandleIsReleased()
	{
		// Handle 0 stands for none: neither the answer to initPlatform nor the sign-in result
		// reaches the bridge, and nothing is released.
		PlatformActivity.initPlatform(0);
		PlatformActivity.platformLogin();
		assertTrue(lua().isEmpty());
		PlatformActivity.setPlatformChangeAccountCallback(4);
		// Replacing handle 4 with 5 releases 4 once; 5 stays held, so it shows no release.
		PlatformActivity.setPlatformChangeAccountCallback(5);
		assertEquals(asList("release 4"), lua());
	}

	@Test
	public void confirmedExitTearsSdkDown() throws Exception
	{
		PlatformActivity.platformExit(0);
		// Confirming calls onSDKExit(true). The later "fail" comes from the stub's onLoginFailed,
		// which it sends only once onDestroy has cleared its up flag.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PlatformActivity.setPlatformChangeAccountCallback(4);
		PlatformActivity.platformLogin();
		assertEquals("fail", json("Cocos2dxLuaJavaBridge", "call 4 ").getString("result"));
		ShadowLog.clear();
		PlatformActivity.platformExit(10);
		// With the SDK down, the stub answers onNoExiterProvide without showing a dialog, and the
		// handle is still released after the call.
		assertEquals(asList("call 10 {\"result\":\"noProvide\"}", "release 10"), lua());
	}

	@Test
	public void paymentAsksForMappedItemAndReportsResult()
	{
		// Item "3" is expected to map to the logged item name, and unknown item "99" below maps to
		// null; the SDK gets amount 1 both times, with the order as ext.
		PlatformActivity.platformPay("3", "gold", 1, "desc", 960, "order", 6);
		assertTrue(log("SFOnlineHelper").contains("pay item=960金币 amount=1 count=1 ext=order"));
		// The stub's failure reaches the player as this toast and reaches Lua as "fail".
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(asList("call 6 {\"result\":\"fail\"}", "release 6"), lua());

		ShadowLog.clear();
		// Makes the stub answer onSuccess instead of onFailed.
		SFOnlineHelper.paid = true;
		PlatformActivity.platformPay("99", "gold", 1, "desc", 960, "order", 7);
		assertTrue(log("SFOnlineHelper").contains("pay item=null amount=1 count=1 ext=order"));
		assertEquals(asList("call 7 {\"result\":\"success\"}", "release 7"), lua());
	}

	@Test
	public void newRoleIsCreatedThenEntered() throws Exception
	{
		PlatformActivity.setRoleData("101", "Ann", "12级", "3", "Zone3");
		// A role with no stored level is created, then entered, then given its role data, in that
		// order.
		assertEquals(asList("setData createrole", "setData enterServer", "setRoleData 101"), reports());
		JSONObject data = json("SFOnlineHelper", "setData enterServer ");
		// "12级" is reported as "12": the level keeps only its number.
		assertEquals("12", data.getString("roleLevel"));
		// roleCTime is in seconds and must fall within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - data.getLong("roleCTime")) < 60);
		assertTrue(log("SFOnlineHelper").contains("setRoleData 101 Ann 12 3 Zone3"));
		// The level is stored in the "role" preferences under the role id, which marks the role as
		// known next time.
		assertEquals("12", controller.get().getSharedPreferences("role", 0).getString("101", null));
	}

	@Test
	public void knownRoleIsEnteredOnlyWhenItChanges()
	{
		controller.get().getSharedPreferences("role", 0).edit()
				.putString("101", "12").putString("102", "5").putString("103", "").commit();
		PlatformActivity.setRoleData("101", "Ann", "12级", "3", "Zone3");
		// A stored role skips createrole but is still entered.
		assertEquals(asList("setData enterServer", "setRoleData 101"), reports());
		ShadowLog.clear();
		PlatformActivity.setRoleData("101", "Ann", "13级", "3", "Zone3");
		// Calling again with the same role id reports nothing, even though the level has changed.
		assertTrue(reports().isEmpty());
		PlatformActivity.setRoleData("102", "Bob", "5级", "3", "Zone3");
		assertEquals(asList("setData enterServer", "setRoleData 102"), reports());
		ShadowLog.clear();
		PlatformActivity.setRoleData("103", "Cy", "1级", "3", "Zone3");
		// An empty stored level counts as unknown, so 103 is created as well.
		assertEquals(asList("setData createrole", "setData enterServer", "setRoleData 103"), reports());
	}

	@Test
	public void levelUpIsReportedOnlyOnceARoleIsKnown() throws Exception
	{
		PlatformActivity.setRoleData("levelup");
		// With no role known yet, a levelup request reports nothing.
		assertTrue(reports().isEmpty());
		PlatformActivity.notifyRoleData("anykey", "101", "Ann", "15级", "3", "Zone3");
		// The key "anykey" still yields exactly one levelup report, carrying the new level 15.
		assertEquals(asList("setData levelup"), reports());
		assertEquals("15", json("SFOnlineHelper", "setData levelup ").getString("roleLevel"));
	}

	@Test
	public void exitReportsThenAnswersExit() throws Exception
	{
		PlatformActivity.platformExit(9);
		assertEquals(asList("setData exitServer"), reports());
		// The exitServer report carries the currency name, sent before the dialog is answered.
		assertEquals("金币", json("SFOnlineHelper", "setData exitServer ").getString("gamemoneyname"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A confirmed exit answers "exit" to handle 9 and then releases it.
		assertEquals(asList("call 9 {\"result\":\"exit\"}", "release 9"), lua());
	}

	@Test
	public void exitUnansweredOrDeclinedKeepsSdkUp() throws Exception
	{
		PlatformActivity.setPlatformChangeAccountCallback(4);
		PlatformActivity.platformExit(9);
		PlatformActivity.platformLogin();
		// While the exit dialog is still open, sign-in keeps working.
		assertEquals("success", json("Cocos2dxLuaJavaBridge", "call 4 ").getString("result"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Declining answers "noExit" and releases 9; the following sign-in shows the SDK is still
		// up.
		assertTrue(lua().containsAll(asList("call 9 {\"result\":\"noExit\"}", "release 9")));
		ShadowLog.clear();
		PlatformActivity.platformLogin();
		assertEquals("success", json("Cocos2dxLuaJavaBridge", "call 4 ").getString("result"));
	}

	@Test
	public void lifecycleReachesSdk()
	{
		ShadowLog.clear();
		controller.pause().stop().restart().resume();
		// Each lifecycle step reaches the SDK stub once, in the order the controller ran them.
		assertEquals(asList("onPause", "onStop", "onRestart", "onResume"), log("SFOnlineHelper"));
	}
}
