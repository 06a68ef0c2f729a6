/*
 * Abstract callback that receives the error code once a password checksum has been checked.
 */
package com.tencent.weiyun;

public abstract class VerifyPasswordCallback
{
	public VerifyPasswordCallback()
	{
	}

	public abstract void verifyPasswordFinished(int errorcode);
}
