/*
 * Abstract callback that receives the error code and whether the account has a password set.
 */
package com.tencent.weiyun;

public abstract class QueryPasswordCallback
{
	public QueryPasswordCallback()
	{
	}

	public abstract void queryPasswordFinished(int errorcode, boolean haspassword);
}
