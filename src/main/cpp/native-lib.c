#include <jni.h>

/* The effect files' extension, as DecryptEncrypt text (CategoryActivity decrypts it). */
static const char EFFECT_EXTENSION[] = "JYq5CSwsqiLhsO9VKC0LXA==";

JNIEXPORT jstring JNICALL
Java_com_bramerel_animation_videomaker_activity_CategoryActivity_getGExtension(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, EFFECT_EXTENSION);
}
