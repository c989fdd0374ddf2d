/*
 * The app's native library "native-lib" (loaded by AudioDealUtils): mixes two PCM files of 16-bit
 * little-endian samples, sample by sample, into a third. Where one file is shorter it counts as
 * silence; each sum is clipped to the 16-bit range. The build compiles it with gcc for the machine it
 * runs on.
 */
#include <jni.h>
#include <stdio.h>

static short clip(int sum) {
    return (short) (sum > 32767 ? 32767 : sum < -32768 ? -32768 : sum);
}

/* Reads up to n samples into buf; returns how many were read. */
static size_t read_samples(FILE *in, unsigned char *buf, size_t n) {
    return in == NULL ? 0 : fread(buf, 2, n, in);
}

JNIEXPORT void JNICALL
Java_com_lansalia_huisheng_produce_natives_AudioDealUtils_mixPcm(JNIEnv *env, jobject self, jstring path1,
                                                                jstring path2, jstring outputUrl) {
    const char *p1 = (*env)->GetStringUTFChars(env, path1, NULL);
    const char *p2 = (*env)->GetStringUTFChars(env, path2, NULL);
    const char *po = (*env)->GetStringUTFChars(env, outputUrl, NULL);
    FILE *in1 = fopen(p1, "rb");
    FILE *in2 = fopen(p2, "rb");
    FILE *out = fopen(po, "wb");
    if (out != NULL) {
        unsigned char a[8192], b[8192], mixed[8192];
        size_t n1, n2;
        while ((n1 = read_samples(in1, a, 4096)) + (n2 = read_samples(in2, b, 4096)) > 0) {
            size_t n = n1 > n2 ? n1 : n2;
            for (size_t i = 0; i < n; i++) {
                int s1 = i < n1 ? (short) (a[2 * i] | a[2 * i + 1] << 8) : 0;
                int s2 = i < n2 ? (short) (b[2 * i] | b[2 * i + 1] << 8) : 0;
                short s = clip(s1 + s2);
                mixed[2 * i] = (unsigned char) (s & 0xff);
                mixed[2 * i + 1] = (unsigned char) ((s >> 8) & 0xff);
            }
            fwrite(mixed, 2, n, out);
        }
        fclose(out);
    }
    if (in1 != NULL) fclose(in1);
    if (in2 != NULL) fclose(in2);
    (*env)->ReleaseStringUTFChars(env, path1, p1);
    (*env)->ReleaseStringUTFChars(env, path2, p2);
    (*env)->ReleaseStringUTFChars(env, outputUrl, po);
}
