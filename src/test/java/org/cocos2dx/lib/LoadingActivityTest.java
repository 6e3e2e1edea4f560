/*
 * Checks the splash in Robolectric: right after setup it shows a white background and has neither
 * started an activity nor begun finishing. Once the main looper has run the tasks due over five
 * seconds, it must have started AppActivity and be finishing itself.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest
{
	@Test
	public void splashOnWhiteStartsAppActivityAndFinishes()
	{
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ViewGroup content = splash.findViewById(android.R.id.content);
		// The content root's first child is the splash view; its background must be a
		// ColorDrawable, or the cast throws before the colour is compared.
		assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
		// peekNextStartedActivity leaves the recorded intent in place, so the later
		// getNextStartedActivity still sees it; null here means nothing has started yet.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		// Advances the paused main looper's clock by five seconds and runs every delayed task that
		// falls due within it; the start and finish are only expected after this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(AppActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
