package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity, started by LoadingActivity after the splash.
 */
public class AppActivity extends Cocos2dxActivity
{
}
