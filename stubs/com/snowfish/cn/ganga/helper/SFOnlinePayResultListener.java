package com.snowfish.cn.ganga.helper;

/**
 * Stand-in for the channel SDK's listener of payment results.
 */
public interface SFOnlinePayResultListener
{
	void onSuccess(String msg);
	void onOderNo(String msg);
	void onFailed(String msg);
}
