/*
 * Abstract receiver of upload events that callers subclass and pass to WeiyunSDK.uploadFile, which
 * hands it unchanged to native code. Each event carries the local path, plus an error code, file
 * id, task id or byte counts.
 */
package com.tencent.weiyun;

public abstract class UploadFileCallback
{
	public UploadFileCallback()
	{
	}

	public abstract void uploadFileCheckStarted(String localpath); 

	public abstract void uploadFileCheckExisted(String localpath, String fid); 

	public abstract void uploadFileCheckFailed(String localpath, int errorcode); 

	public abstract void uploadFileStarted(String localpath, String taskid); 

	public abstract void uploadFileFinished(String localpath, int errorcode, String fid); 

	public abstract void uploadFileCancelled(String localpath); 

	public abstract void uploadFileProgress(String localpath, long sentsize, long totalsize, long speed); 
}
