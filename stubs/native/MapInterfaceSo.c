/*
 * Replaces the map SDK's native floor reader libMapInterfaceSo (not shipped; outside code): a small JNI
 * library for com.jalbemex.frm.vmap.readmap, written from VectorMap.load, its only caller. It reads a UTF-8
 * text floor file holding the values in the order load asks for them: angle; envelope minX minY maxX maxY;
 * point count, then x y per point; shape count, then per shape: id, k, k point indices, styleId, type and,
 * on the rest of the type's line, the name (may be empty). '#' starts a comment. Each call returns the
 * next value, so pos is not needed. Built by the pom into target/native (java.library.path of the tests).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static FILE *mFile;

/* Skips blanks and comments; throws like a read past the end if no value is left. */
static jint nextInt(JNIEnv *env) {
	int c;
	long v;
	while ((c = fgetc(mFile)) != EOF && (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '#'))
		if (c == '#')
			while ((c = fgetc(mFile)) != EOF && c != '\n')
				;
	if (c == EOF || ungetc(c, mFile) == EOF || fscanf(mFile, "%ld", &v) != 1) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/util/NoSuchElementException"), "map file: value expected");
		return 0;
	}
	return (jint) v;
}

JNIEXPORT void JNICALL Java_com_jalbemex_frm_vmap_readmap_init(JNIEnv *env, jobject self, jstring assets, jstring pkname) {
	const char *path = (*env)->GetStringUTFChars(env, assets, NULL);
	if (mFile)
		fclose(mFile);
	mFile = fopen(path, "r");
	if (!mFile)
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/FileNotFoundException"), path);
	(*env)->ReleaseStringUTFChars(env, assets, path);
}

JNIEXPORT void JNICALL Java_com_jalbemex_frm_vmap_readmap_closemap(JNIEnv *env, jobject self) {
	if (mFile)
		fclose(mFile);
	mFile = NULL;
}

JNIEXPORT jint JNICALL Java_com_jalbemex_frm_vmap_readmap_getMapAngle(JNIEnv *env, jobject self) {
	return nextInt(env);
}

JNIEXPORT jint JNICALL Java_com_jalbemex_frm_vmap_readmap_readmap2Int(JNIEnv *env, jobject self, jint pos) {
	return nextInt(env);
}

JNIEXPORT jint JNICALL Java_com_jalbemex_frm_vmap_readmap_readEnve(JNIEnv *env, jobject self, jint pos) {
	return nextInt(env);
}

/* The rest of the current line without its comment, trimmed. */
JNIEXPORT jstring JNICALL Java_com_jalbemex_frm_vmap_readmap_readmap2Char(JNIEnv *env, jobject self) {
	char line[1024] = "";
	char *s = line, *e;
	if (!fgets(line, sizeof line, mFile))
		line[0] = 0;
	if ((e = strchr(line, '#')) != NULL)
		*e = 0;
	while (*s == ' ' || *s == '\t')
		s++;
	for (e = s + strlen(s); e > s && (e[-1] == ' ' || e[-1] == '\t' || e[-1] == '\r' || e[-1] == '\n'); e--)
		;
	*e = 0;
	return (*env)->NewStringUTF(env, s);
}
