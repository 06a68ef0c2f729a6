/*
 * Abstract callback that receives the error code and the new folder once a folder is created.
 */
package com.tencent.weiyun;

public abstract class CreateDirCallback
{
	public CreateDirCallback()
	{
	}

	public abstract void createDirFinished(int errorcode, WeiyunDir dir);
}
