package com.snowfish.cn.ganga.helper;

/**
 * Stand-in for the channel SDK's listener of the exit prompt's answer.
 */
public interface SFOnlineExitListener
{
	void onSDKExit(boolean exit);
	void onNoExiterProvide();
}
