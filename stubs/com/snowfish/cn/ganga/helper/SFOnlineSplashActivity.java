package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

/**
 * Stand-in for the channel SDK's splash: the app's drawable sfonlie_splash_image_0, centred on
 * getBackgroundColor(), then onSplashStop() after a fixed time.
 */
public abstract class SFOnlineSplashActivity extends Activity
{
	static final long SPLASH_MILLIS = 2000;

	public abstract int getBackgroundColor();

	public abstract void onSplashStop();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ImageView splash = new ImageView(this);
		splash.setScaleType(ImageView.ScaleType.CENTER);
		splash.setBackgroundColor(getBackgroundColor());
		splash.setImageResource(getResources().getIdentifier("sfonlie_splash_image_0", "drawable", getPackageName()));
		setContentView(splash);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				Log.i("SFOnlineSplashActivity", "splash stop");
				onSplashStop();
			}
		}, SPLASH_MILLIS);
	}
}
