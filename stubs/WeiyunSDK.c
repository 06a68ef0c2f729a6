/* Stand-in for the SDK's native library: each native method hands its name and arguments to NativeSDK.call. */
#include <jni.h>
#include <stdarg.h>

static jobject box(JNIEnv *env, const char *cls, const char *sig, ...)
{
	va_list ap;
	va_start(ap, sig);
	jclass c = (*env)->FindClass(env, cls);
	jobject value = (*env)->CallStaticObjectMethodV(env, c, (*env)->GetStaticMethodID(env, c, "valueOf", sig), ap);
	va_end(ap);
	return value;
}

static jobject call(JNIEnv *env, const char *name, int n, jobject *values)
{
	jobjectArray args = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/Object"), NULL);
	for (int i = 0; i < n; i++)
		(*env)->SetObjectArrayElement(env, args, i, values[i]);
	jclass c = (*env)->FindClass(env, "NativeSDK");
	jmethodID m = (*env)->GetStaticMethodID(env, c, "call", "(Ljava/lang/String;[Ljava/lang/Object;)Ljava/lang/Object;");
	return (*env)->CallStaticObjectMethod(env, c, m, (*env)->NewStringUTF(env, name), args);
}

#define T_O jobject
#define T_I jint
#define T_J jlong
#define T_Z jboolean
#define V_O(x) x
#define V_I(x) box(env, "java/lang/Integer", "(I)Ljava/lang/Integer;", x)
#define V_J(x) box(env, "java/lang/Long", "(J)Ljava/lang/Long;", x)
#define V_Z(x) box(env, "java/lang/Boolean", "(Z)Ljava/lang/Boolean;", x)
#define PASTE(C, N, X) Java_com_tencent_weiyun_##C##_##N##X
#define NAME(C, N, X) PASTE(C, N, X)
#define HEAD(N, X, ...) JNIEXPORT void JNICALL NAME(CLASS, N, X)(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define F0(N) HEAD(N, ) { call(env, #N, 0, NULL); }
#define F1(N, A) HEAD(N, , T_##A a) { jobject v[] = { V_##A(a) }; call(env, #N, 1, v); }
#define F2(N, A, B) HEAD(N, , T_##A a, T_##B b) { jobject v[] = { V_##A(a), V_##B(b) }; call(env, #N, 2, v); }
#define F3(N, X, A, B, D) HEAD(N, X, T_##A a, T_##B b, T_##D d) { jobject v[] = { V_##A(a), V_##B(b), V_##D(d) }; call(env, #N, 3, v); }
#define F4(N, X, A, B, D, E) HEAD(N, X, T_##A a, T_##B b, T_##D d, T_##E e) \
	{ jobject v[] = { V_##A(a), V_##B(b), V_##D(d), V_##E(e) }; call(env, #N, 4, v); }

JNIEXPORT jstring JNICALL Java_com_tencent_weiyun_WeiyunSDK_nativeVersion(JNIEnv *env, jobject self)
{
	return call(env, "nativeVersion", 0, NULL);
}

#define CLASS WeiyunSDK
F0(nativeReset)
F1(nativeRegisterContext, O)
F1(nativeFetchUserInfo, O)
F3(nativeFetchDirFileList, , O, Z, O)
F3(nativeFetchFileList, , I, Z, O)
F1(nativeFetchFileCount, O)
F3(nativeCreateDir, , O, O, O)
F3(nativeDeleteDirFile, , O, O, O)
F2(nativeDeleteFile, O, O)
HEAD(nativeMoveDirFile, , jobject a, jobject b, jobject d, jobject e, jobject f)
{
	jobject v[] = { a, b, d, e, f };
	call(env, "nativeMoveDirFile", 5, v);
}
F3(nativeRenameDir, , O, O, O)
F3(nativeRenameFile, , O, O, O)
F3(nativeUploadFile, __Ljava_lang_String_2ILcom_tencent_weiyun_UploadFileCallback_2, O, I, O)
F4(nativeUploadFile, __Ljava_lang_String_2_3BILcom_tencent_weiyun_UploadFileCallback_2, O, O, I, O)
F1(nativeCancelUploadFile, O)
F0(nativeCancelAllUpload)
F2(nativeDownloadFile, O, O)
F2(nativeDownloadOfflineFile, O, O)
F1(nativeFetchOfflineTaskList, O)
F2(nativeRetryOfflineTask, J, O)
F2(nativeDeleteOfflineTask, J, O)
F1(nativeQueryPassword, O)
F2(nativeVerifyPassword, O, O)
F2(nativeCheckShareFile, O, O)
#undef CLASS
#define CLASS WeiyunHTTP
F3(recvResponse, , I, O, J)
F3(sendUploadProgress, , I, J, J)
F4(recvUploadResponse, , I, I, O, O)
