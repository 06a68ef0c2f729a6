/*
 * Data holder for one offline task, with public status, size and error fields. The task name is
 * kept as UTF-8 bytes and can be set directly or through setTaskName.
 */
package com.tencent.weiyun;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class WeiyunOfflineTask
{
	public long taskID;
	public byte[] taskName;
	public int status;
	public String statusDesc;
	public long createTime;
	public long totalSize;
	public long currentSize;
	public int errorCode;
	public String errorDesc;

	public WeiyunOfflineTask()
	{
		super();
	}

	public String getTaskName()
	{
		String taskNameString = "";

		try
		{
			// Decodes a copy of the bytes; a null taskName gives an empty string, and the catch
			// cannot run since UTF-8 is always supported.
			byte[] taskNameBuffer = taskName == null ? (new byte[] {}) : Arrays.copyOf(taskName, taskName.length);
			taskNameString = new String(taskNameBuffer, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{

		}
		return taskNameString;
	}

	public void setTaskName(String taskNameString)
	{
		try
		{
			// A null argument throws NullPointerException, which is not caught.
			this.taskName = taskNameString.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{

		}
	}
}
