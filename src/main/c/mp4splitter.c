/*
 * Native side of the app's threads: each setParentRef stores the activity in the Java field that
 * the thread's run() method reads.
 */
#include <jni.h>

static void setField(JNIEnv *env, jobject thiz, const char *name, jobject activity)
{
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jfieldID field = (*env)->GetFieldID(env, cls, name, "Lcom/ixverio/mp4splitter/MainActivity;");
    if (field != NULL)
        (*env)->SetObjectField(env, thiz, field, activity);
}

JNIEXPORT void JNICALL
Java_com_ixverio_mp4splitter_ProgressThread_setParentRef(JNIEnv *env, jobject thiz, jobject activity)
{
    setField(env, thiz, "parentRef", activity);
}

JNIEXPORT void JNICALL
Java_com_ixverio_mp4splitter_ThumbnailsBuildThread_setParentRef(JNIEnv *env, jobject thiz, jobject activity)
{
    setField(env, thiz, "mParentRef", activity);
}
