/*
 * Runs the whole flow once as a single test. The launch intent's class is loaded by name and
 * built, the splash is given five seconds to start the next activity, and that intent is launched
 * the same way. The entry points are then called in the order the scripts use them, each followed
 * by idle() so queued GL tasks and delayed posts run before the next step, and the run ends by
 * confirming the exit dialog. It asserts nothing, so a broken step shows only as an exception.
 */
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, with Robolectric as its host: the launcher activity from the manifest, the
 * splash, AppActivity, then the Lua scripts' part once. The log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	static Activity launch(Intent intent) throws ClassNotFoundException
	{
		// asSubclass throws ClassCastException if the intent names a class that is not an
		// Activity.
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void run() throws Exception
	{
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		idle();
		// getNextStartedActivity gives null if the splash has started nothing, and launch then
		// fails.
		launch(shadowOf(splash).getNextStartedActivity());
		PlatformActivity.initPlatform(1);
		idle();
		PlatformActivity.setPlatformChangeAccountCallback(2);
		PlatformActivity.platformLogin();
		idle();
		PlatformActivity.setRoleData("1001", "Hero", "12级", "1", "Server 1");
		idle();
		PlatformActivity.notifyRoleData("levelup", "1001", "Hero", "13级", "1", "Server 1");
		idle();
		PlatformActivity.platformPay("3", "960金币", 1, "gold", 960, "order-1", 3);
		idle();
		PlatformActivity.platformLogout();
		idle();
		PlatformActivity.platformExit(4);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
