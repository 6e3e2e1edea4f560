package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x engine's activity: no renderer. The main looper stands in for the
 * GL thread's queue, so a task always runs later, never inline.
 */
public class Cocos2dxActivity extends PlatformActivity
{
	final Handler glQueue = new Handler(Looper.getMainLooper());

	public void runOnGLThread(Runnable task)
	{
		// Posts to the main looper, where Cocos2d-x queues the task to run on the GL render
		// thread.
		glQueue.post(task);
	}
}
