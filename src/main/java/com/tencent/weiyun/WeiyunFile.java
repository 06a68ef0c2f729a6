/*
 * Data holder for one remote file. The public fields are set directly, while the name is stored
 * privately as UTF-8 bytes and converted only through getName and setName.
 */
package com.tencent.weiyun;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class WeiyunFile
{
	public String fid;

	public int type;

	public long size;

	public long ctime;

	public long mtime;

	public long ttime;

	public String thumburl;

	public byte[] sha;

	public byte[] pdirkey;

	private byte[] name;

	public WeiyunFile()
	{
		super();
	}

	public String getName()
	{
		String namestr = "";
		try 
		{
			// Decodes a copy of the stored bytes, and a null name gives an empty string. The catch
			// cannot run because every Java platform supports UTF-8.
			byte[] namebyte = name == null ? (new byte[] {}) : Arrays.copyOf(name, name.length);
 			namestr = new String(namebyte, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
		}
		return namestr;
	}

	public void setName(String namestr)
	{
		try
		{
			// A null argument throws NullPointerException, which is not caught.
			this.name = namestr.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
		}
	}
}
