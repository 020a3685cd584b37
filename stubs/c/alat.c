/*
 * Stand-in for the native library "Alat" behind com.m23.kuotaku.utils.Tools (the original is not in
 * the project). getbase() and getKey() return the settings the host puts in the system properties
 * "alat.base" (the server URL) and "alat.key" (the app key, 16, 24 or 32 characters);
 * encrypt_key(token) derives the per-user key from the token: the first 32 hex digits of
 * SHA-256(app key + token), the same rule as the stand-in server's.
 */
#include <jni.h>
#include <string.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_com_m23_kuotaku_utils_Tools_getbase(JNIEnv *env, jobject self) {
    return property(env, "alat.base");
}

JNIEXPORT jstring JNICALL Java_com_m23_kuotaku_utils_Tools_getKey(JNIEnv *env, jobject self) {
    return property(env, "alat.key");
}

JNIEXPORT jstring JNICALL Java_com_m23_kuotaku_utils_Tools_encrypt_1key(JNIEnv *env, jobject self, jstring token) {
    jstring key = property(env, "alat.key");
    const char *k = (*env)->GetStringUTFChars(env, key, NULL);
    const char *t = token == NULL ? "" : (*env)->GetStringUTFChars(env, token, NULL);
    size_t kl = strlen(k), tl = strlen(t);
    jbyteArray input = (*env)->NewByteArray(env, (jsize) (kl + tl));
    (*env)->SetByteArrayRegion(env, input, 0, (jsize) kl, (const jbyte *) k);
    (*env)->SetByteArrayRegion(env, input, (jsize) kl, (jsize) tl, (const jbyte *) t);
    (*env)->ReleaseStringUTFChars(env, key, k);
    if (token != NULL) (*env)->ReleaseStringUTFChars(env, token, t);

    jclass md = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject sha = (*env)->CallStaticObjectMethod(env, md,
            (*env)->GetStaticMethodID(env, md, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "SHA-256"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray digest = (jbyteArray) (*env)->CallObjectMethod(env, sha,
            (*env)->GetMethodID(env, md, "digest", "([B)[B"), input);
    jbyte d[32];
    (*env)->GetByteArrayRegion(env, digest, 0, 32, d);
    static const char hex[] = "0123456789abcdef";
    char out[33];
    for (int i = 0; i < 16; i++) {
        out[2 * i] = hex[(d[i] >> 4) & 0xF];
        out[2 * i + 1] = hex[d[i] & 0xF];
    }
    out[32] = 0;
    return (*env)->NewStringUTF(env, out);
}
