/*
 * Sends HTTP POST requests for the native layer and returns each outcome through native methods.
 * sendRequest builds a command URL on WeiyunSDK's domain, picks a cookie by login type and runs on
 * its own thread. sendUploadRequest posts to a caller-given URL with caller-given headers on the
 * calling thread. Both read proxy and credentials from WeiyunSDK.getInstance().context, which
 * registerContext must have set. Both also replace the result with WeiyunErrorAccount if the
 * context's uid changes while the request is in flight.
 */
package com.tencent.weiyun;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

public class WeiyunHTTP
{
	/**
	 * Returns the DJB hash, hash*33 + char for each character, kept to its low 31 bits so it is
	 * never negative; null gives the seed 5381. Example: "a" gives 5381*33 + 97 = 177670.
	 */
	private static long DJBHash(String str)
	{
		long hash = 5381;
		if (str != null)
			for (int i = 0; i < str.length(); i++)
			{
				hash += (hash << 5) + str.charAt(i);
			}
		return hash & 0x7fffffff;
	}

	public static void sendRequest(String cmd, byte[] buff, long callbackobj)
	{
		// Runs the request on a new thread, so sendRequest returns at once and the result reaches
		// native code only through recvResponse.
		new Thread(new Runnable()
		{
			public void run()
			{
				int retcode = 0;
				byte[] data = null;

				try
				{
					String domain = WeiyunSDK.getInstance().domain;

					Proxy proxy = WeiyunSDK.getInstance().context.getProxy();

					int logintype = WeiyunSDK.getInstance().context.getLoginType();

					String version = WeiyunSDK.getInstance().version();
					String uid = WeiyunSDK.getInstance().context.getUid();
					String appid = WeiyunSDK.getInstance().context.getAppID();
					String skey = WeiyunSDK.getInstance().context.getSKEY();

					String wxappid = WeiyunSDK.getInstance().context.getOpenAppID();
					String openid = WeiyunSDK.getInstance().context.getOpenID();
					String accesstoken = WeiyunSDK.getInstance().context.getAccessToken();

					// The skey hash goes out as g_tk and the access-token hash as wx_tk, both
					// computed whatever the login type.
					long gtk = DJBHash(skey);
					long wxtk = DJBHash(accesstoken);

					String sURL = String.format("https://%s/third_api_pb.fcg?cmd=%s&g_tk=%d&wx_tk=%d&appid=%s&version=%s", domain, cmd, gtk, wxtk, appid, version);

					URL url = new URL(sURL);
					HttpURLConnection conn = null;
					if (proxy != null)
					{
						conn = (HttpURLConnection) url.openConnection(proxy);
					} else
					{
						conn = (HttpURLConnection) url.openConnection();
					}
					conn.setRequestMethod("POST");
					conn.setReadTimeout(60000);
					conn.setConnectTimeout(60000);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setInstanceFollowRedirects(true);

					conn.setRequestProperty("User-Agent", "WeiyunSDK");
					conn.setRequestProperty("Content-Type", "application/octet-stream");

					String cookiestr = null;

					// The login type selects the cookie. WtLogin sends uid and skey, while WX and
					// QQ send open id, access token and open app id and differ only in the wy_uf
					// flag.
					if (logintype == WeiyunSDKContext.WeiyunLoginTypeWtLogin)
					{
						cookiestr = String.format("uin=o%s;skey=%s;wy_uf=0", uid, skey);
					} else if (logintype == WeiyunSDKContext.WeiyunLoginTypeWX)
					{
						cookiestr = String.format("openid=%s;access_token=%s;wy_appid=%s;wy_uf=1", openid, accesstoken, wxappid);
					} else if (logintype == WeiyunSDKContext.WeiyunLoginTypeQQ)
					{
						cookiestr = String.format("openid=%s;access_token=%s;wy_appid=%s;wy_uf=0", openid, accesstoken, wxappid);
					} else
					{
						// An unknown login type sends nothing, and data stays null. The uid check
						// below can still replace this code.
						retcode = WeiyunError.WeiyunErrorLoginType;
					}

					if (retcode == 0)
					{
						conn.setRequestProperty("Cookie", cookiestr);

						OutputStream outputStream = conn.getOutputStream();
						outputStream.write(buff);
						outputStream.flush();
						outputStream.close();

						ByteArrayOutputStream recvstream = new ByteArrayOutputStream();

						// a non-200 HTTP status is passed on as the result code
						int code = conn.getResponseCode();
						retcode = code;
						if (code == 200)
						{
							// On 200 the User-ReturnCode header becomes the result, and a missing
							// or non-numeric header throws and ends as WeiyunErrorNetwork. The
							// body is read only when that code is 0, so any other code delivers an
							// empty array.
							String rcstr = conn.getHeaderField("User-ReturnCode");
							int rc = Integer.parseInt(rcstr);
							retcode = rc;

							if (rc == 0)
							{
								byte[] buffer = new byte[4096];
								int len = 0;
								InputStream is = conn.getInputStream();
								while ((len = is.read(buffer)) != -1)
								{
									recvstream.write(buffer, 0, len);
								}
								is.close();
							}
						}
						conn.disconnect();

						data = recvstream.toByteArray();
					}

					// uid was captured before the request; if the context now reports another
					// account, the data is dropped so it is not delivered for the wrong user.
					if (!uid.equals(WeiyunSDK.getInstance().context.getUid()))
					{
						retcode = WeiyunError.WeiyunErrorAccount;
						data = null;
					}
				} catch (Exception e)
				{
					// Any failure, including a null context or a null uid, is reported as
					// WeiyunErrorNetwork with null data.
					retcode = WeiyunError.WeiyunErrorNetwork;
					data = null;
				}
				try
				{
					// Exactly one recvResponse call is made per request; a failure inside it is
					// only logged at error level.
					recvResponse(retcode, data, callbackobj);
				}
				catch (Exception e)
				{
					WeiyunSDK.getInstance().context.traceLog(TraceFormat.format(e.getMessage(), e), WeiyunSDKContext.WeiyunLogLevelError);
				}
			}
		}).start();
	}

	/**
	 * Unlike sendRequest, this blocks the caller until the response arrives and recvUploadResponse
	 * has been called.
	 */
	public static void sendUploadRequest(int reqobj, String url, Map<String, String> headers, byte[] body)
	{
		String uid = WeiyunSDK.getInstance().context.getUid();

		int retcode = 0;
		String errmsg = "";

		try
		{
			Proxy proxy = WeiyunSDK.getInstance().context.getProxy();

			URL url2 = new URL(url);
			HttpURLConnection conn = null;
			if (proxy != null)
			{
				conn = (HttpURLConnection) url2.openConnection(proxy);
			} else
			{
				conn = (HttpURLConnection) url2.openConnection();
			}
			conn.setRequestMethod("POST");
			conn.setReadTimeout(60000);
			conn.setConnectTimeout(60000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setInstanceFollowRedirects(true);

			for (Map.Entry<String, String> entry : headers.entrySet())
			{
				conn.setRequestProperty(entry.getKey(), entry.getValue());
			}

			OutputStream outputStream = conn.getOutputStream();
			outputStream.write(body);
			outputStream.flush();
			outputStream.close();

			// Progress is reported once, as the whole body, and only after the write has finished.
			sendUploadProgress(reqobj, body.length, body.length);

			ByteArrayOutputStream recvstream = new ByteArrayOutputStream();

			// a non-200 HTTP status is passed on as the result code
			int code = conn.getResponseCode();
			retcode = code;
			if (code == 200)
			{
				// On 200 the result is 0 and the body is read. Any other status becomes the
				// result, and the decoded body is an empty string.
				retcode = 0;

				byte[] buffer = new byte[4096];
				int len = 0;
				InputStream is = conn.getInputStream();
				while ((len = is.read(buffer)) != -1)
				{
					recvstream.write(buffer, 0, len);
				}
				is.close();
			}
			conn.disconnect();

			byte[] data = recvstream.toByteArray();
			// The decoded body is passed as the last argument of recvUploadResponse, while retmsg
			// is always empty.
			errmsg = new String(data, "UTF-8");
		} catch (Exception e)
		{
			retcode = WeiyunError.WeiyunErrorNetwork;
			errmsg = "";
		}

		// This check sits outside the try, so it also overrides a network error with
		// WeiyunErrorAccount.
		if (!uid.equals(WeiyunSDK.getInstance().context.getUid()))
		{
			retcode = WeiyunError.WeiyunErrorAccount;
			errmsg = "";
		}

		try
		{
			recvUploadResponse(reqobj, retcode, "", errmsg);
		}
		catch (Exception e)
		{
			WeiyunSDK.getInstance().context.traceLog(TraceFormat.format(e.getMessage(), e), WeiyunSDKContext.WeiyunLogLevelError);
		}
	}

	/**
	 * The callbackobj given to sendRequest is passed back unchanged with the result code and body.
	 */
	private static native void recvResponse(int retcode, byte[] data, long callbackobj);

	private static native void sendUploadProgress(int reqobj, long sended, long total);

	private static native void recvUploadResponse(int reqobj, int retcode, String retmsg, String data);
}
