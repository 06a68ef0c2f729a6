/*
 * Plain public-field holder for account space, traffic and VIP details, with mainkey kept as raw
 * bytes.
 */
package com.tencent.weiyun;

public class WeiyunUser
{
	public long totalSpace;

	public long usedSpace;

	public long totalFlow;

	public long usedFlow;

	public boolean isWeiyunVIP;

	public long vipLevel;

	public long vipBeginTime;

	public long vipEndTime;

	public byte[] mainkey;

	public WeiyunUser()
	{
		super();
	}
}
