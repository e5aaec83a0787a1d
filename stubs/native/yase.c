/*
 * Stand-in for libyase, the speech grader's native engine (com.solvilix.yase.GraderFactory and
 * Tape), which can't be had here, nor its acoustic model assets. Only the natives SolvilixSE and
 * TapeRecorder call are here.
 * - A tape stores the 16-bit mono samples it is burned with (16 kHz) and marks each 20 ms frame
 *   voiced when its RMS passes VOICED_RMS. isLive tells whether the last whole frame was voiced.
 *   writeToAACFile writes the samples as a PCM WAV file (there is no AAC encoder here).
 * - A grader splits its text into words (its districts). Its grade is computed from the bound
 *   tape: the tape's frames are cut into as many equal slices as there are words, and each word
 *   scores the share of voiced frames in its slice, 0..100; the last byte is the share over the
 *   whole tape. No tape or no whole frame gives no grade (null).
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <pthread.h>
#include <stdint.h>

#define RATE 16000
#define FRAME 320
#define VOICED_RMS 500.0

typedef struct {
    short *data;
    long count, cap;
    unsigned char *voiced;   /* one flag per whole frame */
    double frameEnergy;
    int sealed;
    pthread_mutex_t lock;    /* burn runs on the recorder thread, the queries on the main one */
} tape_t;

typedef struct {
    jchar *text;
    jsize length;
    int districts;
    int *bounds;             /* lower, upper pairs */
    tape_t *tape;
} grader_t;

static tape_t *tape_of(JNIEnv *env, jobject tape) {
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, tape), "jniTape", "J");
    return (tape_t *) (intptr_t) (*env)->GetLongField(env, tape, f);
}

/* ---- GraderFactory ---- */

JNIEXPORT jlong JNICALL Java_com_solvilix_yase_GraderFactory_newDepository(JNIEnv *env, jclass c, jobject am) {
    return 1; /* no acoustic model: the depository is an empty token */
}

JNIEXPORT void JNICALL Java_com_solvilix_yase_GraderFactory_dispose(JNIEnv *env, jobject self) {
}

static int word_char(jchar ch) {
    return ch >= 128 || ch == '\'' || (ch >= '0' && ch <= '9') || ((ch | 32) >= 'a' && (ch | 32) <= 'z');
}

JNIEXPORT jlong JNICALL Java_com_solvilix_yase_GraderFactory_takeGrader(JNIEnv *env, jobject self, jstring text, jstring rubbish) {
    grader_t *g = calloc(1, sizeof(grader_t));
    g->length = (*env)->GetStringLength(env, text);
    g->text = malloc(sizeof(jchar) * (g->length + 1));
    (*env)->GetStringRegion(env, text, 0, g->length, g->text);
    g->bounds = malloc(sizeof(int) * (g->length + 1));
    for (jsize i = 0; i < g->length; i++) {
        if (word_char(g->text[i]) && (i == 0 || !word_char(g->text[i - 1]))) g->bounds[2 * g->districts] = i;
        if (word_char(g->text[i]) && (i + 1 == g->length || !word_char(g->text[i + 1]))) g->bounds[2 * g->districts++ + 1] = i + 1;
    }
    return (jlong) (intptr_t) g;
}

JNIEXPORT void JNICALL Java_com_solvilix_yase_GraderFactory_discardGrader(JNIEnv *env, jobject self, jlong h) {
    grader_t *g = (grader_t *) (intptr_t) h;
    free(g->text);
    free(g->bounds);
    free(g);
}

JNIEXPORT jstring JNICALL Java_com_solvilix_yase_GraderFactory_graderText(JNIEnv *env, jclass c, jlong h) {
    grader_t *g = (grader_t *) (intptr_t) h;
    return (*env)->NewString(env, g->text, g->length);
}

JNIEXPORT jint JNICALL Java_com_solvilix_yase_GraderFactory_graderCountOfDistricts(JNIEnv *env, jclass c, jlong h) {
    return ((grader_t *) (intptr_t) h)->districts;
}

JNIEXPORT jint JNICALL Java_com_solvilix_yase_GraderFactory_graderLowerBoundOfDistrict(JNIEnv *env, jclass c, jlong h, jint i) {
    return ((grader_t *) (intptr_t) h)->bounds[2 * i];
}

JNIEXPORT jint JNICALL Java_com_solvilix_yase_GraderFactory_graderUpperBoundOfDistrict(JNIEnv *env, jclass c, jlong h, jint i) {
    return ((grader_t *) (intptr_t) h)->bounds[2 * i + 1];
}

JNIEXPORT void JNICALL Java_com_solvilix_yase_GraderFactory_graderBindTape(JNIEnv *env, jclass c, jlong h, jobject tape) {
    ((grader_t *) (intptr_t) h)->tape = tape == NULL ? NULL : tape_of(env, tape);
}

static jbyte share(const tape_t *t, long from, long to) {
    long voiced = 0;
    for (long f = from; f < to; f++) voiced += t->voiced[f];
    return (jbyte) (to > from ? voiced * 100 / (to - from) : 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_solvilix_yase_GraderFactory_graderResolve(JNIEnv *env, jclass c, jlong h) {
    grader_t *g = (grader_t *) (intptr_t) h;
    long frames = g->tape == NULL ? 0 : g->tape->count / FRAME;
    if (frames == 0) return NULL;
    jbyte *grade = malloc(g->districts + 1);
    for (int i = 0; i < g->districts; i++) {
        grade[i] = share(g->tape, frames * i / g->districts, frames * (i + 1) / g->districts);
    }
    grade[g->districts] = share(g->tape, 0, frames);
    jbyteArray out = (*env)->NewByteArray(env, g->districts + 1);
    (*env)->SetByteArrayRegion(env, out, 0, g->districts + 1, grade);
    free(grade);
    return out;
}

/* ---- Tape ---- */

JNIEXPORT jint JNICALL Java_com_solvilix_yase_Tape_SampleRate(JNIEnv *env, jclass c) {
    return RATE;
}

/* The durations and mode set the real engine's own end detection; here the caller ends the take. */
JNIEXPORT jlong JNICALL Java_com_solvilix_yase_Tape_newTape__FFFFFFI(JNIEnv *env, jclass c, jfloat synch, jfloat pause,
        jfloat o, jfloat o1, jfloat o2, jfloat o3, jint mode) {
    tape_t *t = calloc(1, sizeof(tape_t));
    pthread_mutex_init(&t->lock, NULL);
    return (jlong) (intptr_t) t;
}

JNIEXPORT jboolean JNICALL Java_com_solvilix_yase_Tape_burn(JNIEnv *env, jobject self, jshortArray samples, jint offset, jint steps) {
    tape_t *t = tape_of(env, self);
    if (t->sealed) return JNI_FALSE;
    pthread_mutex_lock(&t->lock);
    if (t->count + steps > t->cap) {
        t->cap = (t->count + steps) * 2;
        t->data = realloc(t->data, sizeof(short) * t->cap);
        t->voiced = realloc(t->voiced, t->cap / FRAME + 1);
    }
    (*env)->GetShortArrayRegion(env, samples, offset, steps, t->data + t->count);
    for (jint i = 0; i < steps; i++) {
        double s = t->data[t->count];
        t->frameEnergy += s * s;
        if (++t->count % FRAME == 0) {
            t->voiced[t->count / FRAME - 1] = sqrt(t->frameEnergy / FRAME) > VOICED_RMS;
            t->frameEnergy = 0;
        }
    }
    pthread_mutex_unlock(&t->lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_solvilix_yase_Tape_burnSealingWax(JNIEnv *env, jobject self) {
    tape_of(env, self)->sealed = 1;
}

JNIEXPORT jboolean JNICALL Java_com_solvilix_yase_Tape_isLive(JNIEnv *env, jobject self) {
    tape_t *t = tape_of(env, self);
    pthread_mutex_lock(&t->lock);
    jboolean live = t->count >= FRAME && t->voiced[t->count / FRAME - 1];
    pthread_mutex_unlock(&t->lock);
    return live;
}

JNIEXPORT jfloat JNICALL Java_com_solvilix_yase_Tape_seconds(JNIEnv *env, jobject self) {
    return (jfloat) tape_of(env, self)->count / RATE;
}

static void put32(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }

JNIEXPORT jboolean JNICALL Java_com_solvilix_yase_Tape_writeToAACFile(JNIEnv *env, jobject self, jstring path,
        jboolean normalized, jdouble db) {
    tape_t *t = tape_of(env, self);
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (f == NULL) return JNI_FALSE;
    unsigned bytes = (unsigned) t->count * 2;
    unsigned char h[44] = "RIFF....WAVEfmt ....\1\0\1\0........\2\0\20\0data....";
    put32(h + 4, 36 + bytes);
    put32(h + 16, 16);
    put32(h + 24, RATE);
    put32(h + 28, RATE * 2);
    put32(h + 40, bytes);
    int ok = fwrite(h, 1, 44, f) == 44 && fwrite(t->data, 2, t->count, f) == (size_t) t->count;
    return fclose(f) == 0 && ok;
}

JNIEXPORT void JNICALL Java_com_solvilix_yase_Tape_dispose(JNIEnv *env, jobject self) {
    tape_t *t = tape_of(env, self);
    free(t->data);
    free(t->voiced);
    pthread_mutex_destroy(&t->lock);
    free(t);
}
