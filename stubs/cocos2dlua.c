/*
 * Stand-in for the Cocos2d-x engine's native library libcocos2dlua.so: TankActivity's native
 * restartGame and exitGame only log, under the tag "cocos2dlua", that they ran.
 */
#include <jni.h>

static void logRan(JNIEnv *env, const char *what)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dlua"),
                                (*env)->NewStringUTF(env, what));
}

JNIEXPORT void JNICALL Java_com_st_tank_TankActivity_restartGame(JNIEnv *env, jclass clazz)
{
    logRan(env, "restartGame ran");
}

JNIEXPORT void JNICALL Java_com_st_tank_TankActivity_exitGame(JNIEnv *env, jclass clazz)
{
    logRan(env, "exitGame ran");
}
