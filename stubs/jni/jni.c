/*
 * Stand-in for the app's native "jni" library (loaded by utils/AppConstants).
 *
 * It holds no real addresses. Every method returns an address on this machine built from one
 * setting: the Java system property "diverlog.server", else the environment variable
 * DIVERLOG_SERVER, else "http://127.0.0.1:8765/". A '/' is added if the setting lacks one, then
 * each method appends its own path (served by stubs/server). Paths that the app formats with
 * String.format carry the matching number of %s; paths that the app extends with "EML=..."
 * end in '?'.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_SERVER "http://127.0.0.1:8765/"

/* Copies the base address (setting, with a trailing '/') into buf. */
static void base_address(JNIEnv *env, char *buf, size_t size) {
    const char *chosen = NULL;
    const char *prop_chars = NULL;
    jstring prop = NULL;

    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys != NULL) {
        jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                                  "(Ljava/lang/String;)Ljava/lang/String;");
        if (get != NULL) {
            jstring key = (*env)->NewStringUTF(env, "diverlog.server");
            if (key != NULL) {
                prop = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
                (*env)->DeleteLocalRef(env, key);
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        prop = NULL;
    }
    if (prop != NULL) {
        prop_chars = (*env)->GetStringUTFChars(env, prop, NULL);
        if (prop_chars != NULL && prop_chars[0] != '\0') {
            chosen = prop_chars;
        }
    }
    if (chosen == NULL) {
        const char *envv = getenv("DIVERLOG_SERVER");
        if (envv != NULL && envv[0] != '\0') {
            chosen = envv;
        }
    }
    if (chosen == NULL) {
        chosen = DEFAULT_SERVER;
    }

    size_t len = strlen(chosen);
    if (len > 0 && chosen[len - 1] == '/') {
        snprintf(buf, size, "%s", chosen);
    } else {
        snprintf(buf, size, "%s/", chosen);
    }

    if (prop_chars != NULL) {
        (*env)->ReleaseStringUTFChars(env, prop, prop_chars);
    }
    if (prop != NULL) {
        (*env)->DeleteLocalRef(env, prop);
    }
    if (sys != NULL) {
        (*env)->DeleteLocalRef(env, sys);
    }
}

/* Returns base address + path as a Java string. */
static jstring address(JNIEnv *env, const char *path) {
    char base[2048];
    char full[4096];
    base_address(env, base, sizeof base);
    snprintf(full, sizeof full, "%s%s", base, path);
    return (*env)->NewStringUTF(env, full);
}

#define STUB(name, path) \
    JNIEXPORT jstring JNICALL Java_com_elvefen_diverlogplus_utils_AppConstants_##name( \
            JNIEnv *env, jclass cls) { \
        (void) cls; \
        return address(env, path); \
    }

/* Site root: the app appends "Notification.android", "dlphelp/...", "files/manuals/...". */
STUB(JNIGetDomaineDiverLog, "diverlog/")
STUB(JNIGetDomaineDiveCloud, "divecloud/")
/* Geocoding: formatted with one %s ("lat,lng" / an address). */
STUB(JNIGetGeoCodeGPS, "geocode/json?latlng=%s")
STUB(JNIGetGeoCodeAddress, "geocode/json?address=%s")
/* Accounts: the registration page is opened in a browser; register is a multipart POST. */
STUB(JNIDiveCloudRegistration, "divecloud/registration")
STUB(JNIDiveCloudLogin, "divecloud/login?")
STUB(JNIDiveCloudRegister, "divecloud/register")
STUB(JNIDiveCloudLostPassword, "divecloud/lostpassword?")
STUB(JNIDiveCloudCheckExpired, "divecloud/checkexpired?")
/* Dive files and data collection: POSTs with multipart / form parameters. */
STUB(JNIDiveCloudGetFileList, "divecloud/filelist")
STUB(JNIDiveCloudDeleteDive, "divecloud/deletedive")
STUB(JNIDiveCloudDownloadDive, "divecloud/downloaddive")
STUB(JNIDiveCloudUploadDive, "divecloud/uploaddive")
STUB(JNIDiveCloudShare, "divecloud/share")
STUB(JNIDiveCloudDataCollection, "divecloud/datacollection")
STUB(JNIDiveCloudDeleteAccount, "divecloud/deleteaccount")
/* Firmware: the app formats check and readme with (DCRID, "EN") and download with the file name. */
STUB(JNICheckUpdateFirmware, "firmware/check?model=%s&lang=%s")
STUB(JNICheckUpdateFirmwareReadme, "firmware/readme?model=%s&lang=%s")
STUB(JNIDownloadFirmwareUpdate, "firmware/download/%s")
STUB(JNICheckUpdateFirmwareI770R, "firmware/i770r/check?model=%s&lang=%s")
STUB(JNICheckUpdateFirmwareReadmeI770R, "firmware/i770r/readme?model=%s&lang=%s")
