/*
 * Abstract callback that receives the error code plus the subfolders and files listed in one
 * folder.
 */
package com.tencent.weiyun;

import java.util.ArrayList;

public abstract class FetchDirFileListCallback
{
	public FetchDirFileListCallback()
	{
	}

	public abstract void fetchDirFileListFinished(int errorcode, ArrayList<WeiyunDir> dirlist, ArrayList<WeiyunFile> filelist);
}
