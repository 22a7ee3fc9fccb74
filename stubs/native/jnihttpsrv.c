/*
 * Stand-in for libjnihttpsrv, the phone's small HTTP file server behind
 * com.obmelio.httpsrv.SimpleHttpServer and MiniHttpServer: each native is forwarded to
 * com.obmelio.host.jni.HttpFiles (stubs/java), which serves the files, one server per Java object.
 */
#include <jni.h>

static jclass H;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *e;
	jclass c;
	if ((*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	c = (*e)->FindClass(e, "com/obmelio/host/jni/HttpFiles");
	if (c == NULL)
		return JNI_ERR;
	H = (*e)->NewGlobalRef(e, c);
	return JNI_VERSION_1_6;
}

static void call(JNIEnv *e, const char *name, jobject o)
{
	(*e)->CallStaticVoidMethod(e, H, (*e)->GetStaticMethodID(e, H, name, "(Ljava/lang/Object;)V"), o);
}

static jint port(JNIEnv *e, jobject o)
{
	return (*e)->CallStaticIntMethod(e, H, (*e)->GetStaticMethodID(e, H, "port", "(Ljava/lang/Object;)I"), o);
}

JNIEXPORT void JNICALL Java_com_obmelio_httpsrv_SimpleHttpServer_nativeStart(JNIEnv *e, jobject o) { call(e, "start", o); }
JNIEXPORT void JNICALL Java_com_obmelio_httpsrv_SimpleHttpServer_nativeStop(JNIEnv *e, jobject o) { call(e, "stop", o); }
JNIEXPORT jint JNICALL Java_com_obmelio_httpsrv_SimpleHttpServer_nativeGetPort(JNIEnv *e, jobject o) { return port(e, o); }
JNIEXPORT void JNICALL Java_com_obmelio_httpsrv_MiniHttpServer_nativeStart(JNIEnv *e, jobject o) { call(e, "start", o); }
JNIEXPORT void JNICALL Java_com_obmelio_httpsrv_MiniHttpServer_nativeStop(JNIEnv *e, jobject o) { call(e, "stop", o); }
JNIEXPORT jint JNICALL Java_com_obmelio_httpsrv_MiniHttpServer_nativeGetPort(JNIEnv *e, jobject o) { return port(e, o); }
