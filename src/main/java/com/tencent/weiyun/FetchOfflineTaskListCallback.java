/*
 * Abstract callback that receives the error code and the account's list of offline download tasks.
 */
package com.tencent.weiyun;

import java.util.ArrayList;

public abstract class FetchOfflineTaskListCallback
{
	public FetchOfflineTaskListCallback()
	{
	}

	public abstract void fetchOfflineTaskListFinished(int errorcode, ArrayList<WeiyunOfflineTask> tasklist);
}
