/*
 * Abstract callback that receives the error code and the files of one file type.
 */
package com.tencent.weiyun;

import java.util.ArrayList;

public abstract class FetchFileListCallback
{
	public FetchFileListCallback()
	{
	}

	public abstract void fetchFileListFinished(int errorcode, ArrayList<WeiyunFile> filelist);
}
