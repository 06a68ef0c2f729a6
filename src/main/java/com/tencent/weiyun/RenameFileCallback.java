/*
 * Abstract callback that receives the error code once a file is renamed.
 */
package com.tencent.weiyun;

public abstract class RenameFileCallback
{
	public RenameFileCallback()
	{
	}

	public abstract void renameFileFinished(int errorcode);
}
