/*
 * Abstract callback that receives the error code once an offline task is retried.
 */
package com.tencent.weiyun;

public abstract class RetryOfflineTaskCallback
{
	public RetryOfflineTaskCallback()
	{
	}

	public abstract void retryOfflineTaskFinished(int errorcode);
}
