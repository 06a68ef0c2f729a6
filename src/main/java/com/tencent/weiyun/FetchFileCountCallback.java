/*
 * Abstract callback that receives the error code and the number of files in the account.
 */
package com.tencent.weiyun;

public abstract class FetchFileCountCallback
{
	public FetchFileCountCallback()
	{
	}

	public abstract void fetchFileCountFinished(int errorcode, long filecount);
}
