/*
 * Data holder for one remote directory whose name is kept as UTF-8 bytes and converted to and from
 * String only through getName and setName.
 */
package com.tencent.weiyun;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class WeiyunDir
{
	public byte[] dirkey;

	public byte[] pdirkey;

	public long ctime;

	public long mtime;

	private byte[] name;

	public WeiyunDir()
	{
		super();
	}

	public String getName()
	{
		String namestr = "";
		try 
		{
			// A null name gives an empty string; the catch cannot run because every Java platform
			// supports UTF-8.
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
