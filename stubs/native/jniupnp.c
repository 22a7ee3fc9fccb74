/*
 * Stand-in for libjniupnp, the UPnP control point and ISCP auto-scanner stack of obmelio.upnp and
 * obmelio.iscp.AutoScanner: each native that the Java code calls is forwarded to a static method of
 * com.obmelio.host.jni.Upnp (stubs/java), which does the work. Handles are that class's table ids.
 */
#include <jni.h>

static jclass H;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	JNIEnv *e;
	jclass c;
	if ((*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6) != JNI_OK)
		return JNI_ERR;
	c = (*e)->FindClass(e, "com/obmelio/host/jni/Upnp");
	if (c == NULL)
		return JNI_ERR;
	H = (*e)->NewGlobalRef(e, c);
	return JNI_VERSION_1_6;
}

static jmethodID M(JNIEnv *e, const char *name, const char *sig)
{
	return (*e)->GetStaticMethodID(e, H, name, sig);
}

#define F(ret, cls, name) JNIEXPORT ret JNICALL Java_obmelio_##cls##_##name
#define INT(name, sig, ...) return (*e)->CallStaticIntMethod(e, H, M(e, name, sig), ##__VA_ARGS__)
#define OBJ(name, sig, ...) return (*e)->CallStaticObjectMethod(e, H, M(e, name, sig), ##__VA_ARGS__)
#define VOID(name, sig, ...) (*e)->CallStaticVoidMethod(e, H, M(e, name, sig), ##__VA_ARGS__)
#define SEND "(IILjava/lang/Object;Ljava/lang/String;[Ljava/lang/String;[Ljava/lang/String;IZ)I"

F(jint, upnp_CoreService, CreateService)(JNIEnv *e, jclass c) { INT("coreCreate", "()I"); }
F(void, upnp_CoreService, NativeFinalize)(JNIEnv *e, jclass c, jint nc) { VOID("release", "(I)V", nc); }
/* Control points need no loop of the service here: actions and searches run on their own threads. */
F(void, upnp_CoreService, RegisterCtrlPoint)(JNIEnv *e, jclass c, jint nc, jint cp) { }
F(void, upnp_CoreService, Run)(JNIEnv *e, jclass c, jint nc) { VOID("coreRun", "(I)V", nc); }
F(void, upnp_CoreService, Stop)(JNIEnv *e, jclass c, jint nc) { VOID("coreStop", "(I)V", nc); }
F(void, upnp_CoreService, AsyncStop)(JNIEnv *e, jclass c, jint nc) { VOID("coreStop", "(I)V", nc); }

F(jint, upnp_CtrlPoint, CreateCtrlPoint)(JNIEnv *e, jclass c, jint cs, jstring type) { INT("cpCreate", "(ILjava/lang/String;)I", cs, type); }
F(jint, upnp_CtrlPoint, NativeIncRef)(JNIEnv *e, jclass c, jint nc) { INT("incRef", "(I)I", nc); }
F(void, upnp_CtrlPoint, NativeFinalize)(JNIEnv *e, jclass c, jint nc) { VOID("release", "(I)V", nc); }
F(void, upnp_CtrlPoint, InstanceInit)(JNIEnv *e, jobject o, jint nc) { VOID("cpInit", "(Ljava/lang/Object;I)V", o, nc); }
F(void, upnp_CtrlPoint, DiscoverDevice)(JNIEnv *e, jobject o, jint nc, jstring udn, jstring loc) { VOID("cpDiscover", "(ILjava/lang/String;)V", nc, loc); }
F(void, upnp_CtrlPoint, SearchDevices)(JNIEnv *e, jobject o, jint nc, jboolean direct) { VOID("cpSearch", "(I)V", nc); }
/* Upcalls come from Java threads of the stand-in, so no native thread needs attaching. */
F(void, upnp_CtrlPoint, AttachThread)(JNIEnv *e, jobject o, jint nc) { }
F(jint, upnp_CtrlPoint, SendAction)(JNIEnv *e, jobject o, jint nc, jint svc, jobject l, jstring a, jobjectArray n, jobjectArray v, jint k) { INT("cpSend", SEND, nc, svc, l, a, n, v, k, JNI_FALSE); }
F(jint, upnp_CtrlPoint, SendActionEx)(JNIEnv *e, jobject o, jint nc, jint svc, jobject l, jstring a, jobjectArray n, jobjectArray v, jint k) { INT("cpSend", SEND, nc, svc, l, a, n, v, k, JNI_TRUE); }

/* The context needs no Java peer: completion is waited on through its id. */
F(void, upnp_ActionContext, InstanceInit)(JNIEnv *e, jobject o, jint nc) { }
F(void, upnp_ActionContext, NativeFinalize)(JNIEnv *e, jclass c, jint nc) { VOID("release", "(I)V", nc); }
F(jint, upnp_ActionContext, TimedWaitForCompletion)(JNIEnv *e, jobject o, jint nc, jint ms) { INT("acWait", "(II)I", nc, ms); }
F(void, upnp_ActionContext, Cancel)(JNIEnv *e, jobject o, jint nc) { VOID("acCancel", "(I)V", nc); }

F(jstring, upnp_DeviceProxy, GetProperty)(JNIEnv *e, jclass c, jint nc, jint id) { OBJ("devProp", "(II)Ljava/lang/String;", nc, id); }
F(jint, upnp_DeviceProxy, GetService)(JNIEnv *e, jclass c, jint nc, jstring type) { INT("devService", "(ILjava/lang/String;)I", nc, type); }
F(jint, upnp_DeviceProxy, NativeIncRef)(JNIEnv *e, jclass c, jint nc) { INT("incRef", "(I)I", nc); }
F(void, upnp_DeviceProxy, NativeFinalize)(JNIEnv *e, jclass c, jint nc) { VOID("release", "(I)V", nc); }
F(jobjectArray, upnp_DeviceProxy, GetIcons)(JNIEnv *e, jclass c, jint nc) { OBJ("devIcons", "(I)[Lobmelio/upnp/IconInfo;", nc); }

F(jstring, upnp_SoapResponseParser, GetValue)(JNIEnv *e, jobject o, jint ctx, jstring key) { OBJ("soapValue", "(ILjava/lang/String;)Ljava/lang/String;", ctx, key); }
F(jint, upnp_SoapResponseParser, GetTime)(JNIEnv *e, jobject o, jint ctx, jstring key) { INT("soapTime", "(ILjava/lang/String;)I", ctx, key); }

F(jint, upnp_ProtocolInfoArray, NativeCreate)(JNIEnv *e, jclass c, jint xml, jint len) { INT("piaCreate", "(II)I", xml, len); }
F(void, upnp_ProtocolInfoArray, NativeDestroy)(JNIEnv *e, jclass c, jint ctx) { VOID("release", "(I)V", ctx); }

F(jstring, upnp_Utils, getArlbumArtProfile)(JNIEnv *e, jclass c, jstring path) { OBJ("artProfile", "(Ljava/lang/String;)Ljava/lang/String;", path); }

F(jint, iscp_AutoScanner, NativeCreate)(JNIEnv *e, jobject o, jint cs) { INT("scanCreate", "(Ljava/lang/Object;)I", o); }
F(void, iscp_AutoScanner, NativeFinalize)(JNIEnv *e, jobject o, jint ctx) { VOID("release", "(I)V", ctx); }
F(void, iscp_AutoScanner, NativeRescan)(JNIEnv *e, jobject o, jint ctx) { VOID("scanSend", "(I)V", ctx); }
