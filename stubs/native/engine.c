/* Stand-in for the game engine's native side: EvtHelper's message calls. Each message is printed
 * as one line, its id then its fields, and the last one is kept for org.bradalix.engine.Engine. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static char building[4096];
static char last[4096];

static void append(const char *text) {
    size_t used = strlen(building);
    snprintf(building + used, sizeof building - used, "%s%s", used ? " " : "", text);
}

static void finish(JNIEnv *env) {
    strcpy(last, building);
    char line[4200];
    snprintf(line, sizeof line, "engine: %s", last);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jobject out = (*env)->GetStaticObjectField(env, system,
            (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_org_bradalix_lib_EvtHelper_nativeBeginPostMsg(JNIEnv *env, jclass cls) {
    building[0] = 0;
}

JNIEXPORT void JNICALL Java_org_bradalix_lib_EvtHelper_nativePostMsgInt(JNIEnv *env, jclass cls, jint value) {
    char text[16];
    snprintf(text, sizeof text, "%d", (int)value);
    append(text);
}

JNIEXPORT void JNICALL Java_org_bradalix_lib_EvtHelper_nativePostMsgString(JNIEnv *env, jclass cls, jstring value) {
    if (value == NULL) {
        append("null");
        return;
    }
    const char *text = (*env)->GetStringUTFChars(env, value, NULL);
    append(text);
    (*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT void JNICALL Java_org_bradalix_lib_EvtHelper_nativeEndPostMsg(JNIEnv *env, jclass cls) {
    finish(env);
}

JNIEXPORT void JNICALL Java_org_bradalix_lib_EvtHelper_onInitPlatformSDKFinal(JNIEnv *env, jclass cls, jboolean ok) {
    building[0] = 0;
    append(ok ? "init true" : "init false");
    finish(env);
}

JNIEXPORT jstring JNICALL Java_org_bradalix_engine_Engine_lastMessage(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, last);
}
