/*
 * JUnit tests that drive the SDK singleton end to end against a fresh CloudServer that has a
 * password set. Every callback is a Mockito mock whose default answer, reply, pushes the argument
 * array of each finishing call onto answers. answer() starts a job and waits up to five seconds
 * for that array, so index 0 is usually the error code and later indices hold the results. start()
 * points the SDK at the new server, registers a spied Example context and reads the root folder
 * key, so each test begins with an empty account.
 */
import static com.tencent.weiyun.WeiyunError.*;
import static com.tencent.weiyun.WeiyunSDK.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

import com.tencent.weiyun.*;
import java.net.URL;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.*;
import org.junit.jupiter.api.*;
import org.mockito.stubbing.Answer;

class WeiyunSDKTest
{
	private final WeiyunSDK sdk = getInstance();

	/**
	 * A spy keeps Example's values but lets tests stub getUid or getLoginType and verify traceLog.
	 */
	private final Example context = spy(new Example());

	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();

	/**
	 * The regex matches names such as uploadFileCheckStarted, uploadFileStarted and
	 * uploadFileProgress, so an upload leaves only its final event on the queue; null suits the
	 * void callback methods.
	 */
	private final Answer<Object> reply = invocation ->
	{
		if (!invocation.getMethod().getName().matches(".*(Started|Progress)"))
			answers.add(invocation.getArguments());
		return null;
	};

	private byte[] mainkey;

	@BeforeEach
	void start() throws Exception
	{
		sdk.domain = new CloudServer("secret").address();
		sdk.registerContext(context);
		mainkey = user().mainkey;
	}

	/**
	 * The empty varargs array lets Mockito infer T at the call site, so cb() mocks whichever
	 * callback type the SDK method expects, with reply as its default answer.
	 */
	@SafeVarargs
	private <T> T cb(T... type)
	{
		return mock(reply, type);
	}

	private Object[] answer(Runnable job) throws Exception
	{
		job.run();
		// Returns null if nothing arrives within five seconds, so callers that index the result
		// fail on a missing callback.
		return answers.poll(5, TimeUnit.SECONDS);
	}

	private WeiyunUser user() throws Exception
	{
		return (WeiyunUser) answer(() -> sdk.fetchUserInfo(cb()))[1];
	}

	private String write(String content) throws Exception
	{
		// Every upload writes the same target/a.txt, so each uploaded file is named a.txt and only
		// its content differs.
		return Files.writeString(Path.of("target", "a.txt"), content).toString();
	}

	private WeiyunFile upload(String content, byte[] dirkey, int option) throws Exception
	{
		String localpath = write(content);
		Object[] answer = answer(() -> sdk.uploadFile(localpath, dirkey, option, cb()));
		WeiyunFile file = new WeiyunFile();
		// The fid comes last in both uploadFileFinished(localpath, errorcode, fid) and
		// uploadFileCheckExisted(localpath, fid), so this works whether a new file was stored or
		// an existing one was found.
		file.fid = (String) answer[answer.length - 1];
		return file;
	}

	private WeiyunDir createDir(String name) throws Exception
	{
		return (WeiyunDir) answer(() -> sdk.createDir(mainkey, name, cb()))[1];
	}

	private List<String> list(byte[] dirkey, boolean orderby) throws Exception
	{
		// Folder names are added before file names.
		Object[] answer = answer(() -> sdk.fetchDirFileList(dirkey, orderby, cb()));
		List<String> names = new ArrayList<>();
		((List<?>) answer[1]).forEach(d -> names.add(((WeiyunDir) d).getName()));
		((List<?>) answer[2]).forEach(f -> names.add(((WeiyunFile) f).getName()));
		return names;
	}

	@Test
	void accountFileTypesAndCount() throws Exception
	{
		upload("hello", mainkey, 0);
		List<?> documents = (List<?>) answer(() -> sdk.fetchFileList(WeiyunFileTypeDocument, true, cb()))[1];
		// "hello" is stored as one document of 5 bytes, so the file count is 1 and used space is
		// 5.
		assertEquals(List.of(1, 1L, 5L, "NativeSDK stand-in 1.0"),
				List.of(documents.size(), answer(() -> sdk.fetchFileCount(cb()))[1], user().usedSpace, sdk.version()));
	}

	@Test
	void listNewestFirst() throws Exception
	{
		createDir("a");
		createDir("b");
		// Sorting newest first puts b, created after a, ahead of it.
		assertEquals(List.of("b", "a"), list(mainkey, true));
	}

	@Test
	void deleteMoveAndRename() throws Exception
	{
		WeiyunDir dir = createDir("a");
		var dirlist = new ArrayList<>(List.of(createDir("b")));
		// This file sits inside b, so deleting b below removes it as well.
		upload("", dirlist.get(0).dirkey, 0);
		var filelist = new ArrayList<>(List.of(upload("", mainkey, 0)));
		answer(() -> sdk.deleteDirFile(dirlist, new ArrayList<>(), cb()));
		answer(() -> sdk.moveDirFile(new ArrayList<>(), filelist, null, dir, cb()));
		answer(() -> sdk.renameDir(dir, "c", cb()));
		answer(() -> sdk.renameFile(filelist.get(0), "d", cb()));
		// The root holds only the renamed folder c, c holds the moved file d, and b's file went
		// with b, which leaves one file.
		assertEquals(List.of(List.of("c"), List.of("d"), 1L), List.of(list(mainkey, false), list(dir.dirkey, false), answer(() -> sdk.fetchFileCount(cb()))[1]));
		answer(() -> sdk.deleteFile(filelist, cb()));
		assertEquals(0L, answer(() -> sdk.fetchFileCount(cb()))[1]);
	}

	@Test
	void uploadReportsProgressThenDownload() throws Exception
	{
		String localpath = write("hello");
		UploadFileCallback cb = mock();
		sdk.uploadFile(localpath, WeiyunUploadOptionOverride, cb);
		// The 5-byte file must report progress of 5 of 5 bytes and then finish with error code 0.
		verify(cb, timeout(5000)).uploadFileProgress(eq(localpath), eq(5L), eq(5L), anyLong());
		verify(cb, timeout(5000)).uploadFileFinished(eq(localpath), eq(0), anyString());
		// A null dirkey stores the file in the root folder on this server.
		WeiyunFile file = upload("hello", null, 0);
		String url = (String) answer(() -> sdk.downloadFile(file, cb()))[1];
		assertEquals("hello", new String(new URL(url).openStream().readAllBytes()));
	}

	@Test
	void uploadOfExistingFileOrTakenName() throws Exception
	{
		String fid = upload("a", mainkey, WeiyunUploadOptionRename).fid;
		// Same name, same content and same folder: the existing fid comes back instead of a second
		// copy.
		assertEquals(fid, upload("a", null, WeiyunUploadOptionRename).fid);
		upload("bb", mainkey, WeiyunUploadOptionRename);
		upload("ccc", mainkey, WeiyunUploadOptionRename);
		upload("dddd", mainkey, WeiyunUploadOptionOverride);
		// "bb" and "ccc" clash with a.txt and become a(1).txt and a(2).txt; override replaces only
		// a.txt, and name order puts '(' before '.'.
		assertEquals(List.of("a(1).txt", "a(2).txt", "a.txt"), list(mainkey, false));
	}

	@Test
	void cancelUploadNotYetSent() throws Exception
	{
		String localpath = write("hello");
		UploadFileCallback cb = mock();
		sdk.uploadFile(localpath, 0, cb);
		// Cancelling before the upload check is answered must report the cancel at once, and the
		// upload must never start.
		sdk.cancelAllUpload();
		verify(cb).uploadFileCancelled(localpath);
		verify(cb, after(500).never()).uploadFileStarted(anyString(), anyString());
	}

	@Test
	void offlineTaskPasswordAndShare() throws Exception
	{
		var filelist = new ArrayList<>(List.of(upload("t", mainkey, 0)));
		// The offline download is found by the hex SHA-1 of the content "t", which matches the
		// stored file.
		String btsha = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest("t".getBytes()));
		WeiyunBTFile btfile = (WeiyunBTFile) answer(() -> sdk.downloadOfflineFile(btsha, cb()))[1];
		WeiyunOfflineTask task = (WeiyunOfflineTask) ((List<?>) answer(() -> sdk.fetchOfflineTaskList(cb()))[1]).get(0);
		assertEquals(List.of("a.txt", "a.txt"), List.of(btfile.fileList.get(0).getName(), task.getTaskName()));
		assertEquals(0, answer(() -> sdk.retryOfflineTask(task.taskID, cb()))[0]);
		answer(() -> sdk.deleteOfflineTask(task.taskID, cb()));
		assertEquals(List.of(), answer(() -> sdk.fetchOfflineTaskList(cb()))[1]);
		assertEquals(true, answer(() -> sdk.queryPassword(cb()))[1]);
		// verifyPassword receives the MD5 digest of the password, not its text.
		byte[] checksum = MessageDigest.getInstance("MD5").digest("secret".getBytes());
		assertEquals(0, answer(() -> sdk.verifyPassword(checksum, cb()))[0]);
		assertEquals(0, answer(() -> sdk.checkShareFile(filelist, cb()))[0]);
	}

	@Test
	void accountSwitchResetAndDebugMode() throws Exception
	{
		// getUid answers 10001 once and 10002 on every later call, so the next request sees a
		// different user and must fail with WeiyunErrorAccount.
		doReturn("10001", "10002").when(context).getUid();
		assertEquals(WeiyunErrorAccount, answer(() -> sdk.fetchFileCount(cb()))[0]);
		sdk.fetchFileCount(cb());
		sdk.reset();
		// reset() must drop the pending request, so its callback never fires.
		assertNull(answers.poll(500, TimeUnit.MILLISECONDS));
		sdk.enableDebugMode(true);
		// Debug mode moves the domain off the production host, and turning it off restores that
		// host.
		assertNotEquals("web2.cgi.weiyun.com", sdk.domain);
		sdk.enableDebugMode(false);
		assertEquals("web2.cgi.weiyun.com", sdk.domain);
	}

	@Test
	void failuresReachTheCallback() throws Exception
	{
		// A one-byte dirkey names no folder, so the callback gets error 1 and null lists.
		assertArrayEquals(new Object[] { 1, null, null }, answer(() -> sdk.fetchDirFileList(new byte[1], true, cb())));
		// "target" is a folder, so reading it fails and uploadFileCheckFailed carries
		// WeiyunErrorFile at index 1.
		assertEquals(WeiyunErrorFile, answer(() -> sdk.uploadFile("target", 0, cb()))[1]);
		// Nothing listens on port 1 of the loopback address, so the request fails with
		// WeiyunErrorNetwork.
		sdk.domain = "127.0.0.1:1";
		assertEquals(WeiyunErrorNetwork, answer(() -> sdk.fetchFileCount(cb()))[0]);
		doReturn(3).when(context).getLoginType();
		// A login type the SDK does not accept must fail with WeiyunErrorLoginType.
		assertEquals(WeiyunErrorLoginType, answer(() -> sdk.fetchFileCount(cb()))[0]);
		// An exception thrown by an app callback must not escape; its message must reach traceLog
		// at error level.
		sdk.fetchFileCount(mock(invocation ->
		{
			throw new IllegalStateException("broken app");
		}));
		verify(context, timeout(5000)).traceLog(contains("broken app"), eq(WeiyunSDKContext.WeiyunLogLevelError));
	}
}
