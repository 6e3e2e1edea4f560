package com.snowfish.cn.ganga.helper;

/**
 * Stand-in for the channel SDK's listener of sign-in results.
 */
public interface SFOnlineLoginListener
{
	void onLoginFailed(String reason, Object customParams);
	void onLoginSuccess(SFOnlineUser user, Object customParams);
	void onLogout(Object customParams);
}
