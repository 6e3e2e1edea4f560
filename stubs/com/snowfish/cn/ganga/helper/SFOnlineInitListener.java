package com.snowfish.cn.ganga.helper;

/**
 * Stand-in for the channel SDK's listener of the SDK's answer to its start.
 */
public interface SFOnlineInitListener
{
	void onResponse(String tag, String value);
}
