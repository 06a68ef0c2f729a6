/*
 * Abstract callback that receives the error code once a list of files is deleted.
 */
package com.tencent.weiyun;

public abstract class DeleteFileCallback
{
	public DeleteFileCallback()
	{
	}

	public abstract void deleteFileFinished(int errorcode);
}
