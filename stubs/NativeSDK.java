/* Stand-in for the SDK's native library, called through stubs/WeiyunSDK.c; requests go out through WeiyunHTTP. */
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.tencent.weiyun.*;
import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NativeSDK
{
	private static final Gson gson = new Gson();

	private static final AtomicInteger ids = new AtomicInteger();

	private static final Map<Long, Object> requests = new ConcurrentHashMap<>();

	private static final Map<String, Upload> uploads = new ConcurrentHashMap<>();

	public static Object call(String name, Object[] args) throws Throwable
	{
		Upload upload;
		switch (name)
		{
		case "nativeVersion":
			return "NativeSDK stand-in 1.0";
		case "nativeRegisterContext":
			break;
		case "nativeReset":
			requests.clear();
			uploads.clear();
			break;
		case "nativeUploadFile":
			new Upload(args);
			break;
		case "nativeCancelUploadFile":
			cancel((String) args[0]);
			break;
		case "nativeCancelAllUpload":
			uploads.keySet().forEach(NativeSDK::cancel);
			break;
		case "recvResponse":
			Object callback = requests.remove(args[2]);
			if (callback != null)
				answer(callback, (int) args[0], (byte[]) args[1]);
			break;
		case "sendUploadProgress":
			upload = (Upload) requests.get((long) (int) args[0]);
			if (upload != null)
				upload.callback.uploadFileProgress(upload.localpath, (long) args[1], (long) args[2],
						(long) args[1] * 1000 / Math.max(1, System.currentTimeMillis() - upload.start));
			break;
		case "recvUploadResponse":
			upload = (Upload) requests.remove((long) (int) args[0]);
			if (upload != null)
				upload.callback.uploadFileFinished(upload.localpath, (int) args[1], (String) args[3]);
			break;
		default:
			request(name.substring("native".length()), Arrays.copyOf(args, args.length - 1), args[args.length - 1]);
		}
		return null;
	}

	private static void request(String cmd, Object[] args, Object callback)
	{
		long id = ids.incrementAndGet();
		requests.put(id, callback);
		String body = gson.toJson(args);
		WeiyunSDK.getInstance().context.traceLog(cmd + " " + body, WeiyunSDKContext.WeiyunLogLevelDebug);
		WeiyunHTTP.sendRequest(cmd, body.getBytes(UTF_8), id);
	}

	private static void answer(Object callback, int retcode, byte[] data) throws Throwable
	{
		Class<?> type = callback.getClass();
		while (type.getSuperclass() != Object.class)
			type = type.getSuperclass();
		Method method = type.getDeclaredMethods()[0];
		Type[] types = method.getGenericParameterTypes();
		Object[] values = new Object[types.length];
		values[0] = retcode;
		JsonArray reply = retcode == 0 ? JsonParser.parseString(new String(data, UTF_8)).getAsJsonArray() : null;
		for (int i = 1; i < types.length; i++)
			values[i] = reply != null ? gson.fromJson(reply.get(i - 1), types[i]) : Array.get(Array.newInstance(method.getParameterTypes()[i], 1), 0);
		try
		{
			method.invoke(callback, values);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	private static void cancel(String localpath)
	{
		Upload upload = uploads.remove(localpath);
		if (upload != null)
			upload.callback.uploadFileCancelled(localpath);
	}

	static class Upload
	{
		String localpath;

		UploadFileCallback callback;

		byte[] content;

		long start;

		Upload(Object[] args) throws Exception
		{
			localpath = (String) args[0];
			callback = (UploadFileCallback) args[args.length - 1];
			callback.uploadFileCheckStarted(localpath);
			File file = new File(localpath);
			try
			{
				content = Files.readAllBytes(file.toPath());
			}
			catch (IOException e)
			{
				callback.uploadFileCheckFailed(localpath, WeiyunError.WeiyunErrorFile);
				return;
			}
			uploads.put(localpath, this);
			String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(content));
			request("UploadFile", new Object[] { file.getName(), args.length == 4 ? args[1] : null, args[args.length - 2], sha, content.length }, this);
		}

		void checked(int errorcode, String fid, String taskid, String url)
		{
			if (!uploads.remove(localpath, this))
				return;
			if (errorcode != 0)
				callback.uploadFileCheckFailed(localpath, errorcode);
			else if (url == null)
				callback.uploadFileCheckExisted(localpath, fid);
			else
			{
				callback.uploadFileStarted(localpath, taskid);
				int reqobj = ids.incrementAndGet();
				requests.put((long) reqobj, this);
				start = System.currentTimeMillis();
				WeiyunHTTP.sendUploadRequest(reqobj, url, Map.of(), content);
			}
		}
	}
}
