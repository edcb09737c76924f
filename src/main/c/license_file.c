/*
 * prirarix-license-file：FileLicenseChecker的本地方法（JNI）
 * 硬件编码为每个非零网卡地址（/sys/class/net）原始字节的MD5
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>

/* 最多读取的网卡数 */
#define MAX_HW 64

/* 日志级别：1错误，2警告，3信息 */
static int logLevel = 3;
/* 日志文件，空时不记录 */
static char logFile[4096];

/* 按级别向日志文件追加一行 */
static void writeLog(int level, const char *text)
{
    static const char *names[] = { "", "ERROR", "WARN", "INFO" };
    FILE *f;
    if (level > logLevel || !logFile[0] || !(f = fopen(logFile, "a"))) {
        return;
    }
    fprintf(f, "%s prirarix-license-file: %s\n", names[level], text);
    fclose(f);
}

/* 抛出java.io.IOException */
static void throwIo(JNIEnv *env, const char *text)
{
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls) {
        (*env)->ThrowNew(env, cls, text);
    }
}

/* 按网卡名顺序计算硬件编码，返回个数，无法读取时返回-1 */
static int readCodes(unsigned char codes[MAX_HW][16])
{
    struct dirent **names;
    int n = scandir("/sys/class/net", &names, NULL, alphasort);
    int count = 0;
    for (int i = 0; i < n; i++) {
        char path[512], line[256], *p = line;
        unsigned char mac[64];
        unsigned int len = 0, nonzero = 0, byte;
        FILE *f;
        snprintf(path, sizeof path, "/sys/class/net/%s/address",
                names[i]->d_name);
        free(names[i]);
        if (count == MAX_HW || !(f = fopen(path, "r"))) {
            continue;
        }
        if (!fgets(line, sizeof line, f)) {
            line[0] = 0;
        }
        fclose(f);
        // 地址形如 aa:bb:cc:dd:ee:ff
        while (len < sizeof mac && sscanf(p, "%2x", &byte) == 1) {
            mac[len++] = byte;
            nonzero |= byte;
            p += p[2] == ':' ? 3 : 2;
        }
        if (nonzero) {
            EVP_Digest(mac, len, codes[count++], NULL, EVP_md5(), NULL);
        }
    }
    if (n >= 0) {
        free(names);
    }
    return n < 0 ? -1 : count;
}

JNIEXPORT void JNICALL Java_com_prirarix_license_file_FileLicenseChecker_setLog(
        JNIEnv *env, jobject self, jstring level, jstring file)
{
    const char *text = (*env)->GetStringUTFChars(env, level, NULL);
    if (!text) {
        return;
    }
    // LogNone不过滤
    logLevel = !strcmp(text, "LogError") ? 1 : !strcmp(text, "LogWarn") ? 2 : 3;
    (*env)->ReleaseStringUTFChars(env, level, text);
    if (!(text = (*env)->GetStringUTFChars(env, file, NULL))) {
        return;
    }
    snprintf(logFile, sizeof logFile, "%s", text);
    (*env)->ReleaseStringUTFChars(env, file, text);
}

JNIEXPORT jstring JNICALL Java_com_prirarix_license_file_FileLicenseChecker_readHw(
        JNIEnv *env, jobject self)
{
    unsigned char codes[MAX_HW][16];
    char hex[MAX_HW * 32 + 1] = "";
    int count = readCodes(codes);
    if (count < 0) {
        throwIo(env, "cannot read hardware address");
        return NULL;
    }
    for (int i = 0; i < count * 16; i++) {
        sprintf(hex + 2 * i, "%02X", codes[i / 16][i % 16]);
    }
    return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT void JNICALL Java_com_prirarix_license_file_FileLicenseChecker_checkLicense(
        JNIEnv *env, jobject self, jbyteArray licenseData)
{
    unsigned char codes[MAX_HW][16];
    int count = readCodes(codes), found = 0;
    jbyteArray array;
    jmethodID keepAlive;
    jbyte *data;
    jsize len;
    writeLog(3, "check license");
    if (count < 0) {
        writeLog(1, "cannot read hardware address");
        throwIo(env, "cannot read hardware address");
        return;
    }
    if (count == 0) {
        writeLog(2, "no hardware address");
    }
    // 回调keepAlive，其中的异常直接交给调用者
    if (!(array = (*env)->NewByteArray(env, count * 16))) {
        return;
    }
    (*env)->SetByteArrayRegion(env, array, 0, count * 16, (jbyte *) codes);
    keepAlive = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
            "keepAlive", "([B)V");
    if (!keepAlive) {
        return;
    }
    (*env)->CallVoidMethod(env, self, keepAlive, array);
    if ((*env)->ExceptionCheck(env)) {
        return;
    }
    // License中任一16字节块与某个硬件编码相同即通过
    len = (*env)->GetArrayLength(env, licenseData);
    if (!(data = (*env)->GetByteArrayElements(env, licenseData, NULL))) {
        return;
    }
    for (jsize i = 0; i + 16 <= len && !found; i += 16) {
        for (int j = 0; j < count && !found; j++) {
            found = !memcmp(data + i, codes[j], 16);
        }
    }
    (*env)->ReleaseByteArrayElements(env, licenseData, data, JNI_ABORT);
    if (!found) {
        writeLog(1, "hardware code not in license");
        throwIo(env, "hardware code not in license");
    }
}
