/*
 * Stand-in for the vendor's libstpinit.so, the installer of the native player (loaded by
 * com.lorririx.smart.core.StpNativeCore). InitNativeLibs unpacks the player's libraries from
 * libstp.so, which here is a plain ustar archive built from stubs/native (build/native-libs), into
 * the libs directory. The libraries are built for this machine, so the CPU flag is not used.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

/* Unpacks every regular file of the archive at stp into dir (which ends with '/'): 0 when at
 * least one library was written, -1 when the archive cannot be read or holds none. */
static int unpack(const char *stp, const char *dir) {
    FILE *in = fopen(stp, "rb");
    if (in == NULL) {
        return -1;
    }
    unsigned char header[512];
    char buffer[8192];
    int written = 0;
    int failed = 0;
    while (!failed && fread(header, 1, 512, in) == 512 && header[0] != '\0') {
        char name[101];
        char size_field[13];
        memcpy(name, header, 100);
        name[100] = '\0';
        memcpy(size_field, header + 124, 12);
        size_field[12] = '\0';
        long size = strtol(size_field, NULL, 8);
        long padded = (size + 511) / 512 * 512;
        const char *base = strrchr(name, '/');
        base = base == NULL ? name : base + 1;
        if ((header[156] != '0' && header[156] != '\0') || *base == '\0') {
            fseek(in, padded, SEEK_CUR);
            continue;
        }
        char path[4096];
        snprintf(path, sizeof path, "%s%s", dir, base);
        FILE *out = fopen(path, "wb");
        if (out == NULL) {
            failed = 1;
            break;
        }
        long left = size;
        while (left > 0) {
            size_t n = fread(buffer, 1, left < (long) sizeof buffer ? (size_t) left : sizeof buffer, in);
            if (n == 0 || fwrite(buffer, 1, n, out) != n) {
                failed = 1;
                break;
            }
            left -= (long) n;
        }
        fclose(out);
        chmod(path, 0755);
        fseek(in, padded - size, SEEK_CUR);
        written++;
    }
    fclose(in);
    return failed || written == 0 ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_lorririx_smart_core_StpNativeCore_InitNativeLibs(
        JNIEnv *env, jclass cls, jstring pathOfStp, jstring libDir, jint archFlag) {
    if (pathOfStp == NULL || libDir == NULL) {
        return -1;
    }
    const char *stp = (*env)->GetStringUTFChars(env, pathOfStp, NULL);
    const char *dir = (*env)->GetStringUTFChars(env, libDir, NULL);
    mkdir(dir, 0755);
    int ret = unpack(stp, dir);
    (*env)->ReleaseStringUTFChars(env, pathOfStp, stp);
    (*env)->ReleaseStringUTFChars(env, libDir, dir);
    return ret;
}

JNIEXPORT jstring JNICALL Java_com_lorririx_smart_core_StpNativeCore_GetNativeVersion(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "stand-in 1");
}
