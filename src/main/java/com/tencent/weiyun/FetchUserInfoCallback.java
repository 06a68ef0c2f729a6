/*
 * Abstract callback that receives the error code and the account's user record.
 */
package com.tencent.weiyun;

public abstract class FetchUserInfoCallback
{
	public FetchUserInfoCallback()
	{
	}

	public abstract void fetchUserInfoFinished(int errorcode, WeiyunUser user);
}
