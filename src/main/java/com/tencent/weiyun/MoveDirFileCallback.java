/*
 * Abstract callback that receives the error code once folders and files are moved.
 */
package com.tencent.weiyun;

public abstract class MoveDirFileCallback
{
	public MoveDirFileCallback()
	{
	}

	public abstract void moveDirFileFinished(int errorcode);
}
