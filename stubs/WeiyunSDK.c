/* Stand-in for the SDK's native library: each native method of WeiyunSDK and WeiyunHTTP hands its name
   and arguments, primitives boxed, to NativeSDK.call, which does the work. */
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
#define HEAD(C, N, X, ...) JNIEXPORT void JNICALL Java_com_tencent_weiyun_##C##_##N##X(JNIEnv *env, jobject self, ##__VA_ARGS__)
#define F0(C, N) HEAD(C, N, ) { call(env, #N, 0, NULL); }
#define F1(C, N, A) HEAD(C, N, , T_##A a) { jobject v[] = { V_##A(a) }; call(env, #N, 1, v); }
#define F2(C, N, A, B) HEAD(C, N, , T_##A a, T_##B b) { jobject v[] = { V_##A(a), V_##B(b) }; call(env, #N, 2, v); }
#define F3(C, N, X, A, B, D) HEAD(C, N, X, T_##A a, T_##B b, T_##D d) { jobject v[] = { V_##A(a), V_##B(b), V_##D(d) }; call(env, #N, 3, v); }
#define F4(C, N, X, A, B, D, E) HEAD(C, N, X, T_##A a, T_##B b, T_##D d, T_##E e) \
	{ jobject v[] = { V_##A(a), V_##B(b), V_##D(d), V_##E(e) }; call(env, #N, 4, v); }

JNIEXPORT jstring JNICALL Java_com_tencent_weiyun_WeiyunSDK_nativeVersion(JNIEnv *env, jobject self)
{
	return call(env, "nativeVersion", 0, NULL);
}

F0(WeiyunSDK, nativeReset)
F1(WeiyunSDK, nativeRegisterContext, O)
F1(WeiyunSDK, nativeFetchUserInfo, O)
F3(WeiyunSDK, nativeFetchDirFileList, , O, Z, O)
F3(WeiyunSDK, nativeFetchFileList, , I, Z, O)
F1(WeiyunSDK, nativeFetchFileCount, O)
F3(WeiyunSDK, nativeCreateDir, , O, O, O)
F3(WeiyunSDK, nativeDeleteDirFile, , O, O, O)
F2(WeiyunSDK, nativeDeleteFile, O, O)
HEAD(WeiyunSDK, nativeMoveDirFile, , jobject a, jobject b, jobject d, jobject e, jobject f)
{
	jobject v[] = { a, b, d, e, f };
	call(env, "nativeMoveDirFile", 5, v);
}
F3(WeiyunSDK, nativeRenameDir, , O, O, O)
F3(WeiyunSDK, nativeRenameFile, , O, O, O)
F3(WeiyunSDK, nativeUploadFile, __Ljava_lang_String_2ILcom_tencent_weiyun_UploadFileCallback_2, O, I, O)
F4(WeiyunSDK, nativeUploadFile, __Ljava_lang_String_2_3BILcom_tencent_weiyun_UploadFileCallback_2, O, O, I, O)
F1(WeiyunSDK, nativeCancelUploadFile, O)
F0(WeiyunSDK, nativeCancelAllUpload)
F2(WeiyunSDK, nativeDownloadFile, O, O)
F2(WeiyunSDK, nativeDownloadOfflineFile, O, O)
F1(WeiyunSDK, nativeFetchOfflineTaskList, O)
F2(WeiyunSDK, nativeRetryOfflineTask, J, O)
F2(WeiyunSDK, nativeDeleteOfflineTask, J, O)
F1(WeiyunSDK, nativeQueryPassword, O)
F2(WeiyunSDK, nativeVerifyPassword, O, O)
F2(WeiyunSDK, nativeCheckShareFile, O, O)
F3(WeiyunHTTP, recvResponse, , I, O, J)
F3(WeiyunHTTP, sendUploadProgress, , I, J, J)
F4(WeiyunHTTP, recvUploadResponse, , I, I, O, O)
