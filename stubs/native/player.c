/*
 * Stand-in for the vendor's native player, libbfcore.so (the natives of
 * com.lorririx.smart.core.PlayerCore and SystemCore). It decodes nothing: a media URL is a fake
 * stream whose first bytes may say, as plain words, "duration=<ms> width=<px> height=<px>
 * audio=<0|1> video=<0|1>"; what they leave out is a 10000 ms, 640x360 clip with audio and video.
 * It opens local paths, file:// URLs and http:// URLs (resolved through the JVM's
 * jdk.net.hosts.file when that is set, as the JVM resolves them), and answers the player's calls
 * and callbacks as SoftPlayer waits for them:
 *   Prepare          -> PlayerNotify(13, 0), ready to open (13, 1 without a URL)
 *   OpenURL          -> PlayerNotify(2, 0), prepared; PlayerNotify(16, 0) for a URL it cannot open
 *   Play             -> PlayerNotify(3, 0); a clock then runs the position up to the duration
 *   at the end       -> PlayerNotify(5, 0), complete (from the clock's own thread)
 *   SeekTo           -> PlayerNotify(2, 0), the seek has settled
 *   SetRightEar      -> PlayerNotify(14, BENABLED)
 *   JNIAttachSurface -> SoftPlayer.C2JChangeSurfaceSize(width, height, aspect 1.0 in 16.16)
 * The start position comes from PLAYTIME in the first parameter of Prepare/OpenURL. The natives
 * the Java side never calls (subtitles, OMX test, secure key, ...) are not provided.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <time.h>
#include <unistd.h>

static JavaVM *vm;
static jobject listener;        /* the registered PlayerInterface */
static jobject sub_context;     /* the SoftPlayer given to SubContextInit */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_t clock_thread;
static int clock_started;

static int duration, width, height, has_audio, has_video;
static int opened, playing, completed, start_position;
static long long base_position, started_at;
static int left_eye_mode, x3d_display_mode, x3d_layout_mode, x3d_status, glasses_status;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved) {
    vm = jvm;
    return JNI_VERSION_1_6;
}

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* The playback position in ms; call with the lock held. */
static int position(void) {
    long long pos = base_position + (playing ? now_ms() - started_at : 0);
    return (int) (pos > duration ? duration : pos);
}

static void notify(JNIEnv *env, int id, int value) {
    jobject target = listener;
    if (target == NULL) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, target);
    jmethodID method = (*env)->GetMethodID(env, cls, "PlayerNotify", "(II)V");
    (*env)->CallVoidMethod(env, target, method, id, value);
    (*env)->DeleteLocalRef(env, cls);
}

/* Sends completion once the position reaches the duration while playing. */
static void *clock_run(void *arg) {
    JNIEnv *env;
    (*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL);
    for (;;) {
        usleep(10000);
        pthread_mutex_lock(&lock);
        int done = playing && !completed && position() >= duration;
        if (done) {
            base_position = duration;
            playing = 0;
            completed = 1;
        }
        pthread_mutex_unlock(&lock);
        if (done) {
            notify(env, 5, 0);
            if ((*env)->ExceptionCheck(env)) {
                (*env)->ExceptionClear(env);
            }
        }
    }
    return NULL;
}

/* The value of "key":"value" in a JSON-like text, copied into out; 0 when absent. */
static int json_value(const char *text, const char *key, char *out, size_t size) {
    char pattern[64];
    snprintf(pattern, sizeof pattern, "\"%s\":\"", key);
    const char *start = text == NULL ? NULL : strstr(text, pattern);
    if (start == NULL) {
        return 0;
    }
    start += strlen(pattern);
    const char *end = strchr(start, '"');
    size_t length = end == NULL ? strlen(start) : (size_t) (end - start);
    if (length >= size) {
        length = size - 1;
    }
    memcpy(out, start, length);
    out[length] = '\0';
    return 1;
}

static int word_value(const char *text, const char *key, int fallback) {
    const char *found = strstr(text, key);
    return found == NULL ? fallback : atoi(found + strlen(key));
}

/* Reads the stream's plain description from its first bytes. */
static void describe(const char *head) {
    duration = word_value(head, "duration=", 10000);
    width = word_value(head, "width=", 640);
    height = word_value(head, "height=", 360);
    has_audio = word_value(head, "audio=", 1) != 0;
    has_video = word_value(head, "video=", 1) != 0;
    if (!has_video) {
        width = height = 0;
    }
}

/* The address of host from the JVM's hosts file, or from the system when none is set. */
static int resolve(JNIEnv *env, const char *host, struct in_addr *addr) {
    if (inet_pton(AF_INET, host, addr) == 1) {
        return 1;
    }
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring name = (*env)->NewStringUTF(env, "jdk.net.hosts.file");
    jstring file = (jstring) (*env)->CallStaticObjectMethod(env, system, get, name);
    if (file != NULL) {
        const char *path = (*env)->GetStringUTFChars(env, file, NULL);
        FILE *hosts = fopen(path, "r");
        (*env)->ReleaseStringUTFChars(env, file, path);
        int found = 0;
        char line[1024];
        while (hosts != NULL && !found && fgets(line, sizeof line, hosts) != NULL) {
            char *save = NULL;
            char *ip = strtok_r(line, " \t\r\n", &save);
            if (ip == NULL || ip[0] == '#') {
                continue;
            }
            for (char *alias; !found && (alias = strtok_r(NULL, " \t\r\n", &save)) != NULL;) {
                found = strcasecmp(alias, host) == 0 && inet_pton(AF_INET, ip, addr) == 1;
            }
        }
        if (hosts != NULL) {
            fclose(hosts);
        }
        return found;
    }
    struct addrinfo hints = {0}, *result = NULL;
    hints.ai_family = AF_INET;
    if (getaddrinfo(host, NULL, &hints, &result) != 0 || result == NULL) {
        return 0;
    }
    *addr = ((struct sockaddr_in *) result->ai_addr)->sin_addr;
    freeaddrinfo(result);
    return 1;
}

/* The first bytes of an http:// URL's body (status 200 or 206), or 0 when it cannot be read. */
static int read_http(JNIEnv *env, const char *url, char *head, size_t size) {
    char host[256], path[2048] = "/";
    int port = 80;
    const char *rest = url + strlen("http://");
    size_t host_length = strcspn(rest, ":/?");
    if (host_length == 0 || host_length >= sizeof host) {
        return 0;
    }
    memcpy(host, rest, host_length);
    host[host_length] = '\0';
    rest += host_length;
    if (*rest == ':') {
        port = atoi(rest + 1);
        rest += strcspn(rest, "/?");
    }
    if (*rest != '\0') {
        snprintf(path, sizeof path, "%s%s", *rest == '/' ? "" : "/", rest);
    }
    struct sockaddr_in address = {0};
    address.sin_family = AF_INET;
    address.sin_port = htons(port);
    if (!resolve(env, host, &address.sin_addr)) {
        return 0;
    }
    int fd = socket(AF_INET, SOCK_STREAM, 0);
    if (fd < 0) {
        return 0;
    }
    struct timeval timeout = {3, 0};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &timeout, sizeof timeout);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &timeout, sizeof timeout);
    char request[2560];
    int length = snprintf(request, sizeof request,
            "GET %s HTTP/1.0\r\nHost: %s\r\nRange: bytes=0-1023\r\nConnection: close\r\n\r\n", path, host);
    char response[4096];
    size_t got = 0;
    if (connect(fd, (struct sockaddr *) &address, sizeof address) == 0 && send(fd, request, length, 0) == length) {
        ssize_t n;
        while (got < sizeof response - 1 && (n = recv(fd, response + got, sizeof response - 1 - got, 0)) > 0) {
            got += (size_t) n;
        }
    }
    close(fd);
    response[got] = '\0';
    int status = 0;
    char *body = strstr(response, "\r\n\r\n");
    if (sscanf(response, "HTTP/%*s %d", &status) != 1 || (status != 200 && status != 206) || body == NULL) {
        return 0;
    }
    snprintf(head, size, "%s", body + 4);
    return 1;
}

/* Opens the media named by the parameters and reads its description: 1 when it could be read. */
static int open_media(JNIEnv *env, const char *url, char *head, size_t size) {
    head[0] = '\0';
    if (strncmp(url, "http://", 7) == 0) {
        return read_http(env, url, head, size);
    }
    const char *path = strncmp(url, "file://", 7) == 0 ? url + 7 : url;
    if (path[0] != '/') {
        return 0;
    }
    FILE *file = fopen(path, "rb");
    if (file == NULL) {
        return 0;
    }
    size_t n = fread(head, 1, size - 1, file);
    head[n] = '\0';
    fclose(file);
    return 1;
}

/* The media URL: VIDEOURL of the video parameters, or the parameter itself when it is a URL. */
static int media_url(JNIEnv *env, jstring params, char *url, size_t size) {
    if (params == NULL) {
        return 0;
    }
    const char *text = (*env)->GetStringUTFChars(env, params, NULL);
    int found = json_value(text, "VIDEOURL", url, size);
    if (!found && text[0] != '{') {
        snprintf(url, size, "%s", text);
        found = 1;
    }
    (*env)->ReleaseStringUTFChars(env, params, text);
    return found && url[0] != '\0';
}

static int play_time(JNIEnv *env, jstring params) {
    char value[32] = "0";
    if (params != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, params, NULL);
        json_value(text, "PLAYTIME", value, sizeof value);
        (*env)->ReleaseStringUTFChars(env, params, text);
    }
    return atoi(value);
}

#define PLAYER(name) Java_com_lorririx_smart_core_PlayerCore_##name

JNIEXPORT jint JNICALL PLAYER(PlayerInit)(JNIEnv *env, jobject self, jstring params) {
    return params == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL PLAYER(PlayerDone)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    opened = playing = 0;
    base_position = 0;
    pthread_mutex_unlock(&lock);
    if (listener != NULL) {
        (*env)->DeleteGlobalRef(env, listener);
        listener = NULL;
    }
    return 0;
}

JNIEXPORT jint JNICALL PLAYER(RegPlayerListener)(JNIEnv *env, jobject self, jobject playerInterface) {
    if (playerInterface == NULL) {
        return -1;
    }
    if (listener != NULL) {
        (*env)->DeleteGlobalRef(env, listener);
    }
    listener = (*env)->NewGlobalRef(env, playerInterface);
    return 0;
}

JNIEXPORT jint JNICALL PLAYER(Prepare)(JNIEnv *env, jobject self, jstring adParams, jstring videoParams) {
    char url[4096];
    pthread_mutex_lock(&lock);
    opened = playing = completed = 0;
    base_position = 0;
    start_position = play_time(env, adParams);
    pthread_mutex_unlock(&lock);
    notify(env, 13, media_url(env, videoParams, url, sizeof url) ? 0 : 1);
    return 0;
}

JNIEXPORT jint JNICALL PLAYER(OpenURL)(JNIEnv *env, jobject self, jstring adParams, jstring videoParams) {
    char url[4096], head[1025];
    if (!media_url(env, videoParams, url, sizeof url)) {
        return -1;
    }
    int ok = open_media(env, url, head, sizeof head);
    pthread_mutex_lock(&lock);
    if (ok) {
        describe(head);
        opened = 1;
        playing = completed = 0;
        base_position = start_position > 0 && start_position < duration ? start_position : 0;
    }
    pthread_mutex_unlock(&lock);
    notify(env, ok ? 2 : 16, 0);
    return 0;
}

JNIEXPORT jint JNICALL PLAYER(GetPlayerStatus)(JNIEnv *env, jobject self) {
    return playing ? 3 : opened ? 2 : 0;
}

JNIEXPORT jboolean JNICALL PLAYER(HasStream)(JNIEnv *env, jobject self, jint type) {
    return opened && ((type == 1 && has_video) || (type == 2 && has_audio));
}

JNIEXPORT jint JNICALL PLAYER(GetStreamCount)(JNIEnv *env, jobject self, jint type) {
    return PLAYER(HasStream)(env, self, type) ? 1 : 0;
}

JNIEXPORT jint JNICALL PLAYER(GetAllStreamCount)(JNIEnv *env, jobject self) {
    return PLAYER(GetStreamCount)(env, self, 1) + PLAYER(GetStreamCount)(env, self, 2);
}

JNIEXPORT jobjectArray JNICALL PLAYER(GetMediaVideoInfo)(JNIEnv *env, jobject self) {
    jclass cls = (*env)->FindClass(env, "com/lorririx/smart/utils/MediaVideoInfo");
    int count = opened && has_video ? 1 : 0;
    jobjectArray infos = (*env)->NewObjectArray(env, count, cls, NULL);
    if (count == 1) {
        jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
        (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "width", "I"), width);
        (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "height", "I"), height);
        (*env)->SetIntField(env, info, (*env)->GetFieldID(env, cls, "aspect", "I"), 65536);
        (*env)->SetObjectArrayElement(env, infos, 0, info);
    }
    return infos;
}

JNIEXPORT jobjectArray JNICALL PLAYER(GetMediaAudioInfo)(JNIEnv *env, jobject self) {
    jclass cls = (*env)->FindClass(env, "com/lorririx/smart/utils/MediaAudioInfo");
    int count = opened && has_audio ? 1 : 0;
    jobjectArray infos = (*env)->NewObjectArray(env, count, cls, NULL);
    if (count == 1) {
        jobject info = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
        (*env)->SetObjectArrayElement(env, infos, 0, info);
    }
    return infos;
}

JNIEXPORT jint JNICALL PLAYER(Play)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int ok = opened && !completed;
    if (ok && !playing) {
        playing = 1;
        started_at = now_ms();
        if (!clock_started) {
            clock_started = pthread_create(&clock_thread, NULL, clock_run, NULL) == 0;
        }
    }
    pthread_mutex_unlock(&lock);
    if (ok) {
        notify(env, 3, 0);
    }
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL PLAYER(Pause)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    if (playing) {
        base_position = position();
        playing = 0;
    }
    pthread_mutex_unlock(&lock);
    return opened ? 0 : -1;
}

JNIEXPORT jint JNICALL PLAYER(Stop)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    playing = 0;
    base_position = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}

JNIEXPORT jboolean JNICALL PLAYER(IsPlaying)(JNIEnv *env, jobject self) {
    return playing;
}

JNIEXPORT jint JNICALL PLAYER(SeekTo)(JNIEnv *env, jobject self, jint target) {
    pthread_mutex_lock(&lock);
    int ok = opened && target >= 0;
    if (ok) {
        base_position = target > duration ? duration : target;
        started_at = now_ms();
        completed = 0;
    }
    pthread_mutex_unlock(&lock);
    if (ok) {
        notify(env, 2, 0);
    }
    return ok ? 0 : -1;
}

JNIEXPORT jint JNICALL PLAYER(GetCurrentPosition)(JNIEnv *env, jobject self) {
    pthread_mutex_lock(&lock);
    int pos = opened ? position() : 0;
    pthread_mutex_unlock(&lock);
    return pos;
}

JNIEXPORT jint JNICALL PLAYER(GetDuration)(JNIEnv *env, jobject self) {
    return opened ? duration : 0;
}

JNIEXPORT jint JNICALL PLAYER(GetVideoWidth)(JNIEnv *env, jobject self) {
    return opened ? width : 0;
}

JNIEXPORT jint JNICALL PLAYER(GetVideoHeight)(JNIEnv *env, jobject self) {
    return opened ? height : 0;
}

JNIEXPORT jint JNICALL PLAYER(SubContextInit)(JNIEnv *env, jobject self, jobject player) {
    if (sub_context != NULL) {
        (*env)->DeleteGlobalRef(env, sub_context);
    }
    sub_context = player == NULL ? NULL : (*env)->NewGlobalRef(env, player);
    return 0;
}

JNIEXPORT jint JNICALL PLAYER(SubContextDone)(JNIEnv *env, jobject self) {
    if (sub_context != NULL) {
        (*env)->DeleteGlobalRef(env, sub_context);
        sub_context = NULL;
    }
    return 0;
}

JNIEXPORT jint JNICALL PLAYER(SetRightEar)(JNIEnv *env, jobject self, jstring params) {
    char enabled[8] = "";
    if (params == NULL) {
        return -1;
    }
    const char *text = (*env)->GetStringUTFChars(env, params, NULL);
    int found = json_value(text, "BENABLED", enabled, sizeof enabled);
    (*env)->ReleaseStringUTFChars(env, params, text);
    if (!found) {
        return -1;
    }
    notify(env, 14, atoi(enabled));
    return 0;
}

JNIEXPORT jboolean JNICALL PLAYER(SetLeftEyeMode)(JNIEnv *env, jobject self, jint mode) {
    left_eye_mode = mode;
    return opened;
}

JNIEXPORT jboolean JNICALL PLAYER(Set3DDisplayMode)(JNIEnv *env, jobject self, jint mode) {
    x3d_display_mode = mode;
    return opened;
}

JNIEXPORT jboolean JNICALL PLAYER(Set3DLayoutMode)(JNIEnv *env, jobject self, jint mode) {
    x3d_layout_mode = mode;
    return opened;
}

JNIEXPORT jboolean JNICALL PLAYER(Set3DGlassesStatus)(JNIEnv *env, jobject self, jint status) {
    glasses_status = status;
    return opened;
}

JNIEXPORT jboolean JNICALL PLAYER(Set3DStatus)(JNIEnv *env, jobject self, jint status) {
    x3d_status = status;
    return opened;
}

/* The core renders the stream's frames at its own size, which it reports to the player. */
JNIEXPORT void JNICALL PLAYER(JNIAttachSurface)(JNIEnv *env, jobject self, jobject player, jobject surface,
        jint statusMode, jint surfaceWidth, jint surfaceHeight) {
    if (player == NULL || !opened || !has_video) {
        return;
    }
    jclass cls = (*env)->GetObjectClass(env, player);
    jmethodID method = (*env)->GetMethodID(env, cls, "C2JChangeSurfaceSize", "(III)V");
    (*env)->CallVoidMethod(env, player, method, width, height, 65536);
}

JNIEXPORT void JNICALL PLAYER(JNIDetachSurface)(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_com_lorririx_smart_core_SystemCore_ContextInit(JNIEnv *env, jobject self, jstring params) {
    return params == NULL ? -1 : 0;
}

JNIEXPORT jint JNICALL Java_com_lorririx_smart_core_SystemCore_ContextDone(JNIEnv *env, jobject self) {
    return 0;
}
