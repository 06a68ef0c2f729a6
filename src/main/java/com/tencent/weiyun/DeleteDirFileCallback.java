/*
 * Abstract callback that receives the error code once folders and files are deleted.
 */
package com.tencent.weiyun;

public abstract class DeleteDirFileCallback
{
	public DeleteDirFileCallback()
	{
	}

	public abstract void deleteDirFileFinished(int errorcode);
}
