/* Stand-in for the SDK's native library: stubs/WeiyunSDK.c hands each native call here. A request goes to
   the server through WeiyunHTTP as a JSON array; the reply's array becomes the callback's arguments. */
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

	private static final Map<Long, Object[]> requests = new ConcurrentHashMap<>();

	private static final Map<String, Upload> uploads = new ConcurrentHashMap<>();

	private static final Map<Integer, Upload> sending = new ConcurrentHashMap<>();

	private static WeiyunSDKContext context;

	public static Object call(String name, Object[] args) throws Throwable
	{
		Upload upload;
		switch (name)
		{
		case "nativeVersion":
			return "NativeSDK stand-in 1.0";
		case "nativeRegisterContext":
			context = (WeiyunSDKContext) args[0];
			break;
		case "nativeReset":
			requests.clear();
			uploads.clear();
			sending.clear();
			break;
		case "nativeUploadFile":
			upload(args);
			break;
		case "nativeCancelUploadFile":
			cancel((String) args[0]);
			break;
		case "nativeCancelAllUpload":
			uploads.keySet().forEach(NativeSDK::cancel);
			break;
		case "recvResponse":
			Object[] request = requests.remove(args[2]);
			if (request != null)
				answer(request[0], (Method) request[1], (int) args[0], (byte[]) args[1]);
			break;
		case "sendUploadProgress":
			upload = sending.get(args[0]);
			if (upload != null)
				upload.callback.uploadFileProgress(upload.localpath, (long) args[1], (long) args[2],
						(long) args[1] * 1000 / Math.max(1, System.currentTimeMillis() - upload.start));
			break;
		case "recvUploadResponse":
			upload = sending.remove(args[0]);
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
		Class<?> type = callback.getClass();
		while (type.getSuperclass() != Object.class)
			type = type.getSuperclass();
		long id = ids.incrementAndGet();
		requests.put(id, new Object[] { callback, type.getDeclaredMethods()[0] });
		String body = gson.toJson(args);
		context.traceLog(cmd + " " + body, WeiyunSDKContext.WeiyunLogLevelDebug);
		WeiyunHTTP.sendRequest(cmd, body.getBytes(UTF_8), id);
	}

	private static void answer(Object target, Method method, int retcode, byte[] data) throws Throwable
	{
		Type[] types = method.getGenericParameterTypes();
		Object[] values = new Object[types.length];
		values[0] = retcode;
		JsonArray reply = retcode == 0 ? JsonParser.parseString(new String(data, UTF_8)).getAsJsonArray() : null;
		for (int i = 1; i < types.length; i++)
			values[i] = reply != null ? gson.fromJson(reply.get(i - 1), types[i]) : Array.get(Array.newInstance(method.getParameterTypes()[i], 1), 0);
		try
		{
			method.invoke(target, values);
		}
		catch (InvocationTargetException e)
		{
			throw e.getCause();
		}
	}

	private static void upload(Object[] args) throws Exception
	{
		Upload upload = new Upload();
		upload.localpath = (String) args[0];
		upload.callback = (UploadFileCallback) args[args.length - 1];
		upload.callback.uploadFileCheckStarted(upload.localpath);
		File file = new File(upload.localpath);
		try
		{
			upload.content = Files.readAllBytes(file.toPath());
		}
		catch (IOException e)
		{
			upload.callback.uploadFileCheckFailed(upload.localpath, WeiyunError.WeiyunErrorFile);
			return;
		}
		uploads.put(upload.localpath, upload);
		String sha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(upload.content));
		request("UploadFile", new Object[] { file.getName(), args.length == 4 ? args[1] : null, args[args.length - 2], sha, upload.content.length }, upload);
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
				sending.put(reqobj, this);
				start = System.currentTimeMillis();
				WeiyunHTTP.sendUploadRequest(reqobj, url, new HashMap<>(), content);
			}
		}
	}
}
