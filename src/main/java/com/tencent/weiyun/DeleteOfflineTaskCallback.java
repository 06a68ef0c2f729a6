/*
 * Abstract callback that receives the error code once an offline task is deleted.
 */
package com.tencent.weiyun;

public abstract class DeleteOfflineTaskCallback
{
	public DeleteOfflineTaskCallback()
	{
	}

	public abstract void deleteOfflineTaskFinished(int errorcode);
}
