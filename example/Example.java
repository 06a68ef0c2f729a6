/* An app of the SDK: it runs a few jobs against the server stand-in and prints what comes back. */
import com.tencent.weiyun.*;
import java.net.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.*;

/**
 * Every getter returns a constant, so each run presents the same account to the SDK; the test
 * spies on an instance to override single answers.
 */
public class Example extends WeiyunSDKContext
{
	public String getCachePath()
	{
		return System.getProperty("java.io.tmpdir");
	}

	public String getAppID()
	{
		return "example";
	}

	public String getUid()
	{
		return "10001";
	}

	public String getSKEY()
	{
		return "skey";
	}

	public int getLoginType()
	{
		return WeiyunLoginTypeWtLogin;
	}

	public String getOpenAppID()
	{
		return null;
	}

	public String getOpenID()
	{
		return null;
	}

	public String getAccessToken()
	{
		return null;
	}

	/**
	 * Prints messages of every level alike; the test verifies calls here to see errors that were
	 * raised inside callbacks.
	 */
	public void traceLog(String log, int level)
	{
		System.out.println(log);
	}

	public Proxy getProxy()
	{
		return null;
	}

	/**
	 * Callbacks only hand their result to the answers queue, and main blocks on take() before each
	 * next step, so every call gets the key, file or URL that the previous callback produced.
	 */
	public static void main(String[] args) throws Exception
	{
		WeiyunSDK sdk = WeiyunSDK.getInstance();
		// The domain is set to a CloudServer on a free local port; a null password means
		// queryPassword reports no password.
		sdk.domain = new CloudServer(null).address();
		sdk.registerContext(new Example());
		BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
		sdk.fetchUserInfo(new FetchUserInfoCallback()
		{
			public void fetchUserInfoFinished(int errorcode, WeiyunUser user)
			{
				System.out.println("used " + user.usedSpace + " bytes");
				answers.add(user);
			}
		});
		// The root folder's mainkey from the user record becomes the parent of the new folder.
		sdk.createDir(((WeiyunUser) answers.take()).mainkey, "notes", new CreateDirCallback()
		{
			public void createDirFinished(int errorcode, WeiyunDir dir)
			{
				System.out.println("folder " + dir.getName());
				answers.add(dir);
			}
		});
		WeiyunDir dir = (WeiyunDir) answers.take();
		String local = Files.writeString(Files.createTempFile("hello", ".txt"), "Hello, drive!").toString();
		// With the rename option, a name clash gives the upload a new numbered name instead of
		// replacing the existing file.
		sdk.uploadFile(local, dir.dirkey, WeiyunSDK.WeiyunUploadOptionRename, new UploadFileCallback()
		{
			public void uploadFileCheckStarted(String localpath)
			{
			}

			public void uploadFileCheckExisted(String localpath, String fid)
			{
			}

			public void uploadFileCheckFailed(String localpath, int errorcode)
			{
			}

			public void uploadFileStarted(String localpath, String taskid)
			{
			}

			public void uploadFileFinished(String localpath, int errorcode, String fid)
			{
				answers.add(fid);
			}

			public void uploadFileCancelled(String localpath)
			{
			}

			public void uploadFileProgress(String localpath, long sentsize, long totalsize, long speed)
			{
			}
		});
		// Waits until the upload has finished, or the listing below could still be empty.
		answers.take();
		// Passing true sorts newest first, so element 0 is the file just uploaded.
		sdk.fetchDirFileList(dir.dirkey, true, new FetchDirFileListCallback()
		{
			public void fetchDirFileListFinished(int errorcode, ArrayList<WeiyunDir> dirlist, ArrayList<WeiyunFile> filelist)
			{
				System.out.println("listed " + filelist.get(0).getName());
				answers.add(filelist.get(0));
			}
		});
		sdk.downloadFile((WeiyunFile) answers.take(), new DownloadFileCallback()
		{
			public void downloadFileFinished(int errorcode, String url)
			{
				answers.add(url);
			}
		});
		// The URL that downloadFileFinished returns is read with a plain URL stream and yields the
		// uploaded text.
		System.out.println("downloaded: " + new String(new URL((String) answers.take()).openStream().readAllBytes()));
		// The started HTTPS server of CloudServer keeps the JVM alive, so main ends it explicitly.
		System.exit(0);
	}
}
