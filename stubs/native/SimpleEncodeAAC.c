/*
 * Stand-in for libSimpleEncodeAAC (the AAC encoder behind com.solvilix.SimpleAACRecord$OnceState,
 * not available; no served package encodes AAC). It writes the pumped 16 kHz mono 16-bit PCM samples
 * to the output file as a WAV file, which players open as they would the AAC take.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>

typedef struct {
    FILE *file;
    uint32_t bytes;
} Take;

static void put32(unsigned char *p, uint32_t v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

/* 44-byte RIFF/WAVE header for 16000 Hz, 1 channel, 16 bits, with `bytes` of sample data. */
static void write_header(FILE *f, uint32_t bytes) {
    unsigned char h[44] = "RIFF\0\0\0\0WAVEfmt \20\0\0\0\1\0\1\0\0\0\0\0\0\0\0\0\2\0\20\0data";
    put32(h + 4, 36 + bytes);
    put32(h + 24, 16000);
    put32(h + 28, 32000);
    put32(h + 40, bytes);
    fseek(f, 0, SEEK_SET);
    fwrite(h, 1, sizeof h, f);
    fseek(f, 0, SEEK_END);
}

JNIEXPORT jlong JNICALL Java_com_solvilix_SimpleAACRecord_00024OnceState_init(JNIEnv *env, jclass cls, jstring out) {
    const char *path = (*env)->GetStringUTFChars(env, out, NULL);
    FILE *f = fopen(path, "wb");
    (*env)->ReleaseStringUTFChars(env, out, path);
    if (!f) return 0;
    Take *t = calloc(1, sizeof(Take));
    t->file = f;
    write_header(f, 0);
    return (jlong) (intptr_t) t;
}

/* Appends n samples (little-endian); true while the take is being written. */
JNIEXPORT jboolean JNICALL Java_com_solvilix_SimpleAACRecord_00024OnceState_pumpin(JNIEnv *env, jclass cls, jlong h, jshortArray pcm, jint n) {
    Take *t = (Take *) (intptr_t) h;
    if (!t || n < 0) return JNI_FALSE;
    jshort *s = (*env)->GetShortArrayElements(env, pcm, NULL);
    unsigned char *b = malloc(n * 2 + 1);
    for (jint i = 0; i < n; i++) {
        b[2 * i] = s[i] & 0xff;
        b[2 * i + 1] = (s[i] >> 8) & 0xff;
    }
    size_t w = fwrite(b, 2, n, t->file);
    free(b);
    (*env)->ReleaseShortArrayElements(env, pcm, s, JNI_ABORT);
    t->bytes += w * 2;
    return w == (size_t) n ? JNI_TRUE : JNI_FALSE;
}

/* Finishes the take: fixes the header's sizes and closes the file. */
JNIEXPORT void JNICALL Java_com_solvilix_SimpleAACRecord_00024OnceState_abandon(JNIEnv *env, jclass cls, jlong h) {
    Take *t = (Take *) (intptr_t) h;
    if (!t) return;
    write_header(t->file, t->bytes);
    fclose(t->file);
    free(t);
}
