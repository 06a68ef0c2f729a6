/*
 * Abstract callback that receives only the error code when a share-file check finishes.
 */
package com.tencent.weiyun;

public abstract class CheckShareFileCallback
{
	public CheckShareFileCallback()
	{
	}

	public abstract void checkShareFileFinished(int errorcode);
}
