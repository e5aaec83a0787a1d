/*
 * Stand-in for libbays5, the native anti-abuse transform behind com.solvilix.bays4.Bays4Handler.handle
 * (loaded with System.loadLibrary("bays5"); not available, and its transform is the sign-in service's
 * own, so it is not rebuilt). It hands the sealed token back unchanged; the local server accepts it.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_solvilix_bays4_Bays4Handler_handle(JNIEnv *env, jclass cls, jstring in) {
    if (in == NULL) {
        return NULL;
    }
    const char *chars = (*env)->GetStringUTFChars(env, in, NULL);
    if (chars == NULL) {
        return NULL;
    }
    jstring out = (*env)->NewStringUTF(env, chars);
    (*env)->ReleaseStringUTFChars(env, in, chars);
    return out;
}
