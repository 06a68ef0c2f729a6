/*
 * Abstract callback that receives the error code and the BT file an offline download found.
 */
package com.tencent.weiyun;

public abstract class DownloadOfflineFileCallback
{
	public DownloadOfflineFileCallback()
	{
	}

	public abstract void downloadOfflineFileFinished(int errorcode, WeiyunBTFile btfile);
}
