/*
 * Pairs a byte-array sha with a list of WeiyunFile entries, both public and set directly.
 */
package com.tencent.weiyun;

import java.util.ArrayList;

public class WeiyunBTFile
{
	public byte[] sha;

	public ArrayList<WeiyunFile> fileList;
}
