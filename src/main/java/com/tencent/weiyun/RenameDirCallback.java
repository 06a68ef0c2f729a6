/*
 * Abstract callback that receives the error code once a folder is renamed.
 */
package com.tencent.weiyun;

public abstract class RenameDirCallback
{
	public RenameDirCallback()
	{
	}

	public abstract void renameDirFinished(int errorcode);
}
