/*
 * Stand-in for the maker's native library "native" that VTTest loads for its licence check.
 * The real library can't be had; this one always refuses, so every licensed call keeps throwing
 * VTLibraryException.
 */
#include <jni.h>

JNIEXPORT jboolean JNICALL Java_com_obdavex_lib_android_VTTest_ncr(JNIEnv *env, jobject self, jstring packageName, jstring vc) {
	return JNI_FALSE;
}
