/* Stand-in for the drive's server: one account in memory, over HTTPS on 127.0.0.1 at a free port. */
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import com.tencent.weiyun.*;
import java.io.*;
import java.lang.reflect.*;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;

public class CloudServer
{
	private final Gson gson = new Gson();

	private final HttpsServer server;

	private final String password;

	private final WeiyunDir root = new WeiyunDir();

	private final List<WeiyunDir> dirs = new ArrayList<>();

	private final List<WeiyunFile> files = new ArrayList<>();

	private final Map<String, WeiyunFile> uploads = new HashMap<>();

	private final Map<String, byte[]> contents = new HashMap<>();

	private final List<WeiyunOfflineTask> tasks = new ArrayList<>();

	private long usedflow;

	private int seq;

	private String base;

	public CloudServer(String password) throws Exception
	{
		this.password = password;
		root.dirkey = key();
		dirs.add(root);
		String keys = "target/cloud.p12";
		if (System.setProperty("javax.net.ssl.keyStore", keys) == null)
		{
			new File(keys).delete();
			new ProcessBuilder("keytool", "-genkeypair", "-keystore", keys, "-storepass", "secret", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext",
					"san=ip:127.0.0.1").start().waitFor();
			System.setProperty("javax.net.ssl.keyStorePassword", "secret");
			System.setProperty("javax.net.ssl.trustStore", keys);
			System.setProperty("javax.net.ssl.trustStorePassword", "secret");
		}
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(javax.net.ssl.SSLContext.getDefault()));
		server.createContext("/", this::serve);
		server.start();
	}

	public String address()
	{
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		String id = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		base = "https://" + exchange.getRequestHeaders().getFirst("Host");
		Object reply = null;
		int status = 200;
		byte[] answer = new byte[0];
		if (path.equals("/third_api_pb.fcg"))
		{
			reply = command(exchange.getRequestURI().getQuery().replaceFirst("(^|.*&)cmd=([^&]*).*", "$2"), body);
			answer = gson.toJson(reply).getBytes(UTF_8);
		}
		else if (path.startsWith("/upload/") && uploads.containsKey(id))
		{
			WeiyunFile file = uploads.remove(id);
			file.size = body.length;
			files.add(0, file);
			contents.put(id, body);
			answer = id.getBytes(UTF_8);
		}
		else if (path.startsWith("/download/") && file(id) != null)
		{
			answer = contents.get(id);
			usedflow += answer.length;
		}
		else
			status = 404;
		exchange.getResponseHeaders().set("User-ReturnCode", reply instanceof Integer ? reply.toString() : "0");
		exchange.sendResponseHeaders(status, answer.length);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private Object command(String cmd, byte[] body) throws IOException
	{
		JsonArray args = JsonParser.parseString(new String(body, UTF_8)).getAsJsonArray();
		for (Method method : getClass().getDeclaredMethods())
			if (method.getName().equalsIgnoreCase(cmd))
			{
				Type[] types = method.getGenericParameterTypes();
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++)
					values[i] = gson.fromJson(args.get(i), types[i]);
				try
				{
					return method.invoke(this, values);
				}
				catch (Exception e)
				{
					throw new IOException(e);
				}
			}
		return 1;
	}

	private Object fetchUserInfo()
	{
		WeiyunUser user = new WeiyunUser();
		user.totalSpace = user.totalFlow = 1L << 30;
		user.usedSpace = files.stream().mapToLong(f -> f.size).sum();
		user.usedFlow = usedflow;
		user.mainkey = root.dirkey;
		return new Object[] { user };
	}

	private Object fetchDirFileList(byte[] dirkey, boolean orderby)
	{
		if (dir(dirkey) == null)
			return 1;
		Comparator<WeiyunDir> order = orderby ? Comparator.comparingLong(d -> -d.mtime) : Comparator.comparing(WeiyunDir::getName);
		return new Object[] { dirs.stream().filter(d -> Arrays.equals(d.pdirkey, dirkey)).sorted(order).toList(),
				files(f -> Arrays.equals(f.pdirkey, dirkey), orderby) };
	}

	private Object fetchFileList(int filetype, boolean orderby)
	{
		return new Object[] { files(f -> f.type == filetype, orderby) };
	}

	private Object fetchFileCount()
	{
		return new Object[] { files.size() };
	}

	private Object createDir(byte[] pdirkey, String name)
	{
		if (dir(pdirkey) == null)
			return 1;
		if (taken(pdirkey, name))
			return 2;
		WeiyunDir dir = new WeiyunDir();
		dir.dirkey = key();
		dir.pdirkey = pdirkey;
		dir.setName(name);
		dir.ctime = dir.mtime = System.currentTimeMillis();
		dirs.add(0, dir);
		return new Object[] { dir };
	}

	private Object deleteDirFile(WeiyunDir[] dirlist, WeiyunFile[] filelist)
	{
		if (missing(dirlist, filelist))
			return 1;
		for (WeiyunFile file : filelist)
			files.removeIf(f -> f.fid.equals(file.fid));
		for (WeiyunDir dir : dirlist)
			delete(dir.dirkey);
		return new Object[0];
	}

	private Object deleteFile(WeiyunFile[] filelist)
	{
		return deleteDirFile(new WeiyunDir[0], filelist);
	}

	private Object moveDirFile(WeiyunDir[] dirlist, WeiyunFile[] filelist, WeiyunDir srcpdir, WeiyunDir dstpdir)
	{
		if (missing(dirlist, filelist) || dir(dstpdir.dirkey) == null)
			return 1;
		for (WeiyunDir dir : dirlist)
			dir(dir.dirkey).pdirkey = dstpdir.dirkey;
		for (WeiyunFile file : filelist)
			file(file.fid).pdirkey = dstpdir.dirkey;
		return new Object[0];
	}

	private Object renameDir(WeiyunDir dir, String dstname)
	{
		WeiyunDir found = dir(dir.dirkey);
		return found == null ? 1 : rename(found.pdirkey, dstname, found::setName);
	}

	private Object renameFile(WeiyunFile file, String dstname)
	{
		WeiyunFile found = file(file.fid);
		return found == null ? 1 : rename(found.pdirkey, dstname, found::setName);
	}

	private Object rename(byte[] pdirkey, String dstname, Consumer<String> setname)
	{
		if (taken(pdirkey, dstname))
			return 2;
		setname.accept(dstname);
		return new Object[0];
	}

	private Object uploadFile(String name, byte[] dirkey, int option, String sha)
	{
		byte[] pdirkey = dirkey == null ? root.dirkey : dirkey;
		if (dir(pdirkey) == null)
			return 1;
		Predicate<WeiyunFile> named = f -> Arrays.equals(f.pdirkey, pdirkey) && f.getName().equals(name);
		for (WeiyunFile file : files)
			if (named.test(file) && HexFormat.of().formatHex(file.sha).equals(sha))
				return new Object[] { file.fid, null, null };
		String freename = name;
		if (option == WeiyunSDK.WeiyunUploadOptionOverride)
			files.removeIf(named);
		int dot = name.contains(".") ? name.lastIndexOf('.') : name.length();
		for (int n = 1; taken(pdirkey, freename); n++)
			freename = name.substring(0, dot) + "(" + n + ")" + name.substring(dot);
		WeiyunFile file = new WeiyunFile();
		file.fid = new String(key(), UTF_8);
		file.pdirkey = pdirkey;
		file.setName(freename);
		file.type = WeiyunSDK.WeiyunFileTypeOther;
		String ext = name.substring(dot).replace(".", "").toLowerCase();
		String[] types = { "doc docx xls xlsx ppt pptx pdf txt", "jpg jpeg png gif bmp", "mp3 wav wma flac", "mp4 avi mkv mov" };
		for (int i = 0; i < types.length; i++)
			if (Arrays.asList(types[i].split(" ")).contains(ext))
				file.type = i + 1;
		file.sha = HexFormat.of().parseHex(sha);
		file.ctime = file.mtime = System.currentTimeMillis();
		uploads.put(file.fid, file);
		return new Object[] { file.fid, file.fid, base + "/upload/" + file.fid };
	}

	private Object downloadFile(WeiyunFile file)
	{
		return file(file.fid) == null ? 1 : new Object[] { base + "/download/" + file.fid };
	}

	private Object downloadOfflineFile(String btsha)
	{
		for (WeiyunFile file : files)
			if (HexFormat.of().formatHex(file.sha).equalsIgnoreCase(btsha))
			{
				WeiyunOfflineTask task = new WeiyunOfflineTask();
				task.taskID = ++seq;
				task.setTaskName(file.getName());
				task.createTime = System.currentTimeMillis();
				task.totalSize = file.size;
				tasks.add(task);
				WeiyunBTFile btfile = new WeiyunBTFile();
				btfile.sha = file.sha;
				btfile.fileList = new ArrayList<>(List.of(file));
				return new Object[] { btfile };
			}
		return 1;
	}

	private Object fetchOfflineTaskList()
	{
		return new Object[] { tasks };
	}

	private Object retryOfflineTask(long taskid)
	{
		return tasks.stream().anyMatch(t -> t.taskID == taskid) ? new Object[0] : 1;
	}

	private Object deleteOfflineTask(long taskid)
	{
		return tasks.removeIf(t -> t.taskID == taskid) ? new Object[0] : 1;
	}

	private Object queryPassword()
	{
		return new Object[] { password != null };
	}

	private Object verifyPassword(byte[] checksum) throws Exception
	{
		return password != null && Arrays.equals(MessageDigest.getInstance("MD5").digest(password.getBytes(UTF_8)), checksum) ? new Object[0] : 3;
	}

	private Object checkShareFile(WeiyunFile[] filelist)
	{
		return missing(new WeiyunDir[0], filelist) ? 1 : new Object[0];
	}

	private byte[] key()
	{
		return String.valueOf(++seq).getBytes(UTF_8);
	}

	private WeiyunDir dir(byte[] dirkey)
	{
		return dirs.stream().filter(d -> Arrays.equals(d.dirkey, dirkey)).findFirst().orElse(null);
	}

	private WeiyunFile file(String fid)
	{
		return files.stream().filter(f -> f.fid.equals(fid)).findFirst().orElse(null);
	}

	private List<WeiyunFile> files(Predicate<WeiyunFile> which, boolean orderby)
	{
		Comparator<WeiyunFile> order = orderby ? Comparator.comparingLong(f -> -f.mtime) : Comparator.comparing(WeiyunFile::getName);
		return files.stream().filter(which).sorted(order).toList();
	}

	private boolean taken(byte[] pdirkey, String name)
	{
		return name.isEmpty() || Stream.concat(dirs.stream().filter(d -> Arrays.equals(d.pdirkey, pdirkey)).map(WeiyunDir::getName),
				files.stream().filter(f -> Arrays.equals(f.pdirkey, pdirkey)).map(WeiyunFile::getName)).anyMatch(name::equals);
	}

	private boolean missing(WeiyunDir[] dirlist, WeiyunFile[] filelist)
	{
		return Stream.of(dirlist).anyMatch(d -> dir(d.dirkey) == null) || Stream.of(filelist).anyMatch(f -> file(f.fid) == null);
	}

	private void delete(byte[] dirkey)
	{
		files.removeIf(f -> Arrays.equals(f.pdirkey, dirkey));
		for (WeiyunDir dir : dirs.toArray(new WeiyunDir[0]))
			if (Arrays.equals(dir.pdirkey, dirkey))
				delete(dir.dirkey);
		dirs.removeIf(d -> Arrays.equals(d.dirkey, dirkey));
	}
}
