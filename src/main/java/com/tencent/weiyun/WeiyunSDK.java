/*
 * Singleton entry point that loads the native library and forwards each public operation to a
 * matching private native method. The caller's callback object is passed along unchanged. The
 * registered context and the domain field are shared state that WeiyunHTTP reads on every request,
 * so registerContext must run before any operation reaches it. The integer constants are the
 * values callers pass as fileType to fetchFileList and as option to uploadFile.
 */
package com.tencent.weiyun;

import java.util.ArrayList;

public class WeiyunSDK
{
	static
	{
		// Loads when the class is first initialised; if the library cannot be found,
		// UnsatisfiedLinkError is thrown and none of the native methods can run.
		System.loadLibrary("WeiyunSDK");
	}

	private static WeiyunSDK instance = null;

	private WeiyunSDK()
	{
	}

	/**
	 * Creates the instance on the first call and returns that same one afterwards; WeiyunHTTP
	 * calls this for every field it reads.
	 */
	public static WeiyunSDK getInstance()
	{
		if (instance == null)
		{
			instance = new WeiyunSDK();
		}
		return instance;
	}

	public String version()
	{
		// The returned string is also sent as the version query parameter of every sendRequest
		// URL.
		return nativeVersion();
	}

	public void reset()
	{
		nativeReset();
	}

	/**
	 * Host that WeiyunHTTP.sendRequest puts into its URL, read anew on each request, so a change
	 * applies to requests started afterwards. sendUploadRequest takes a full URL and does not use
	 * it.
	 */
	public String domain = "web2.cgi.weiyun.com";

	/**
	 * Switches domain between the default host and a fixed debug host; only sendRequest is
	 * affected.
	 */
	public void enableDebugMode(boolean enable)
	{
		if (enable)
		{
			this.domain = "203.0.113.47";
		} else
		{
			this.domain = "web2.cgi.weiyun.com";
		}
	}

	/**
	 * Null until registerContext is called. WeiyunHTTP dereferences it for proxy, credentials, uid
	 * and logging, and in sendRequest a null value ends as WeiyunErrorNetwork.
	 */
	public WeiyunSDKContext context = null;

	/**
	 * File type codes 1 to 5, passed unchanged as fileType to fetchFileList.
	 */
	public static final int WeiyunFileTypeDocument = 1;

	public static final int WeiyunFileTypePhoto = 2;

	public static final int WeiyunFileTypeMusic = 3;

	public static final int WeiyunFileTypeVideo = 4;

	public static final int WeiyunFileTypeOther = 5;

	/**
	 * Upload option codes, passed unchanged as option by both uploadFile overloads.
	 */
	public static final int WeiyunUploadOptionOverride = 0;

	public static final int WeiyunUploadOptionRename = 1;

	public void registerContext(WeiyunSDKContext context)
	{
		// The Java field is set before the native call, so WeiyunHTTP can already see the context
		// if native code starts a request during registration.
		this.context = context;
		nativeRegisterContext(context);
	}

	public void fetchUserInfo(FetchUserInfoCallback callback)
	{
		nativeFetchUserInfo(callback);
	}

	public void fetchDirFileList(byte[] dirkey, boolean orderby, FetchDirFileListCallback callback)
	{
		// Like every operation below, this only forwards its arguments and callback to the native
		// method of the same name; nothing is checked in Java.
		nativeFetchDirFileList(dirkey, orderby, callback);
	}

	public void fetchFileList(int fileType, boolean orderby, FetchFileListCallback callback)
	{
		nativeFetchFileList(fileType, orderby, callback);
	}

	public void fetchFileCount(FetchFileCountCallback callback)
	{
		nativeFetchFileCount(callback);
	}

	public void createDir(byte[] pdirkey, String name, CreateDirCallback callback)
	{
		nativeCreateDir(pdirkey, name, callback);
	}

	public void deleteDirFile(ArrayList<WeiyunDir> dirlist, ArrayList<WeiyunFile> filelist, DeleteDirFileCallback callback)
	{
		nativeDeleteDirFile(dirlist, filelist, callback);
	}

	public void deleteFile(ArrayList<WeiyunFile> filelist, DeleteFileCallback callback)
	{
		nativeDeleteFile(filelist, callback);
	}

	public void moveDirFile(ArrayList<WeiyunDir> dirlist, ArrayList<WeiyunFile> filelist, WeiyunDir srcpdir, WeiyunDir dstpdir, MoveDirFileCallback callback)
	{
		nativeMoveDirFile(dirlist, filelist, srcpdir, dstpdir, callback);
	}

	public void renameDir(WeiyunDir dir, String dstname, RenameDirCallback callback)
	{
		nativeRenameDir(dir, dstname, callback);
	}

	public void renameFile(WeiyunFile file, String dstname, RenameFileCallback callback)
	{
		nativeRenameFile(file, dstname, callback);
	}

	public void uploadFile(String localpath, int option, UploadFileCallback callback)
	{
		nativeUploadFile(localpath, option, callback);
	}

	public void uploadFile(String localpath, byte[] dirkey, int option, UploadFileCallback callback)
	{
		// Overload that also passes a target dirkey; both versions reach nativeUploadFile with the
		// same option and callback.
		nativeUploadFile(localpath, dirkey, option, callback);
	}

	public void cancelUploadFile(String localpath)
	{
		// Cancellation is keyed only by the local path string handed to native code.
		nativeCancelUploadFile(localpath);
	}

	public void cancelAllUpload()
	{
		nativeCancelAllUpload();
	}

	public void downloadFile(WeiyunFile file, DownloadFileCallback callback)
	{
		nativeDownloadFile(file, callback);
	}

	public void downloadOfflineFile(String btsha, DownloadOfflineFileCallback callback)
	{
		nativeDownloadOfflineFile(btsha, callback);
	}

	public void fetchOfflineTaskList(FetchOfflineTaskListCallback callback)
	{
		nativeFetchOfflineTaskList(callback);
	}

	public void retryOfflineTask(long taskID, RetryOfflineTaskCallback callback)
	{
		nativeRetryOfflineTask(taskID, callback);
	}

	public void deleteOfflineTask(long taskID, DeleteOfflineTaskCallback callback)
	{
		nativeDeleteOfflineTask(taskID, callback);
	}

	public void queryPassword(QueryPasswordCallback callback)
	{
		nativeQueryPassword(callback);
	}

	public void verifyPassword(byte[] checksum, VerifyPasswordCallback callback)
	{
		nativeVerifyPassword(checksum, callback);
	}

	public void checkShareFile(ArrayList<WeiyunFile> filelist, CheckShareFileCallback callback)
	{
		nativeCheckShareFile(filelist, callback);
	}

	private native String nativeVersion();

	private native void nativeReset();

	private native void nativeRegisterContext(WeiyunSDKContext context);

	private native void nativeFetchUserInfo(FetchUserInfoCallback callback);

	private native void nativeFetchDirFileList(byte[] dirkey, boolean orderby, FetchDirFileListCallback callback);

	private native void nativeFetchFileList(int fileType, boolean orderby, FetchFileListCallback callback);

	private native void nativeFetchFileCount(FetchFileCountCallback callback);

	private native void nativeCreateDir(byte[] pdirkey, String name, CreateDirCallback callback);

	private native void nativeDeleteDirFile(ArrayList<WeiyunDir> dirlist, ArrayList<WeiyunFile> filelist, DeleteDirFileCallback callback);

	private native void nativeDeleteFile(ArrayList<WeiyunFile> filelist, DeleteFileCallback callback);

	private native void nativeMoveDirFile(ArrayList<WeiyunDir> dirlist, ArrayList<WeiyunFile> filelist, WeiyunDir srcpdir, WeiyunDir dstpdir,
			MoveDirFileCallback callback);

	private native void nativeRenameDir(WeiyunDir dir, String dstname, RenameDirCallback callback);

	private native void nativeRenameFile(WeiyunFile file, String dstname, RenameFileCallback callback);

	private native void nativeUploadFile(String localpath, int option, UploadFileCallback callback);

	private native void nativeUploadFile(String localpath, byte[] dirkey, int option, UploadFileCallback callback);

	private native void nativeCancelUploadFile(String localpath);

	private native void nativeCancelAllUpload();

	private native void nativeDownloadFile(WeiyunFile file, DownloadFileCallback callback);

	private native void nativeDownloadOfflineFile(String btsha, DownloadOfflineFileCallback callback);

	private native void nativeFetchOfflineTaskList(FetchOfflineTaskListCallback callback);

	private native void nativeRetryOfflineTask(long taskID, RetryOfflineTaskCallback callback);

	private native void nativeDeleteOfflineTask(long taskID, DeleteOfflineTaskCallback callback);

	private native void nativeQueryPassword(QueryPasswordCallback callback);

	private native void nativeVerifyPassword(byte[] checksum, VerifyPasswordCallback callback);

	private native void nativeCheckShareFile(ArrayList<WeiyunFile> filelist, CheckShareFileCallback callback);
}
