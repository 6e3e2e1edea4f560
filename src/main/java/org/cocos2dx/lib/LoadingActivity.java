/*
 * Shows a splash on a white background; when it ends, it opens AppActivity and finishes itself, so
 * Back doesn't return here.
 */
package org.cocos2dx.lib;

import android.content.Intent;
import android.graphics.Color;

import com.snowfish.cn.ganga.helper.SFOnlineSplashActivity;

import org.cocos2dx.lua.AppActivity;

public class LoadingActivity extends SFOnlineSplashActivity
{

	@Override
	public int getBackgroundColor()
	{
		return Color.WHITE;
	}

	@Override
	public void onSplashStop()
	{
		startActivity(new Intent(this, AppActivity.class));
		finish();
	}

}
