/*
 * Abstract callback that receives the error code and a URL to fetch the file from.
 */
package com.tencent.weiyun;

public abstract class DownloadFileCallback
{
	public DownloadFileCallback()
	{
	}

	public abstract void downloadFileFinished(int errorcode, String url);
}
