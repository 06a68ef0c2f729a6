/*
 * Abstract source of credentials, proxy and logging that the application implements and passes to
 * WeiyunSDK.registerContext. WeiyunHTTP calls its getters on every request to build cookies,
 * tokens and the connection.
 */
package com.tencent.weiyun;

import java.net.Proxy;

public abstract class WeiyunSDKContext
{
	public WeiyunSDKContext()
	{

	}

	public static final int WeiyunLoginTypeQQ = 0;
	public static final int WeiyunLoginTypeWX = 1;
	public static final int WeiyunLoginTypeWtLogin = 2;

	public static final int WeiyunLogLevelDebug = 0;
	public static final int WeiyunLogLevelInfo = 1;
	public static final int WeiyunLogLevelWarning = 2;
	public static final int WeiyunLogLevelError = 3;

	public abstract String getCachePath();

	public abstract String getAppID();

	public abstract String getUid();

	public abstract String getSKEY();

	public abstract int getLoginType();

	public abstract String getOpenAppID();

	public abstract String getOpenID();

	public abstract String getAccessToken(); // wx or qq

	public abstract void traceLog(String log, int level);

	/**
	 * A null result makes WeiyunHTTP open a direct connection.
	 */
	public abstract Proxy getProxy();
}
