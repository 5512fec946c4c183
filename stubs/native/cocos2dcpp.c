/* Stand-in for the native game library libcocos2dcpp.so (the game itself is a host, not
 * rebuilt): GokiGame's natives log what they receive with android.util.Log, tag "cocos2dcpp". */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_bramenix_tsubusu_GokiGame_setReviewComp(JNIEnv *env, jclass cls) {
    report(env, "setReviewComp");
}

JNIEXPORT void JNICALL Java_com_bramenix_tsubusu_GokiGame_addRewardResult(JNIEnv *env, jclass cls, jint points) {
    char text[40];
    snprintf(text, sizeof text, "addRewardResult %d", points);
    report(env, text);
}

JNIEXPORT void JNICALL Java_com_bramenix_tsubusu_GokiGame_firstRegistration(JNIEnv *env, jclass cls, jstring name) {
    const char *chars = (*env)->GetStringUTFChars(env, name, NULL);
    char text[256];
    snprintf(text, sizeof text, "firstRegistration %s", chars);
    (*env)->ReleaseStringUTFChars(env, name, chars);
    report(env, text);
}
