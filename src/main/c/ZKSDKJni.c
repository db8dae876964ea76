/*
 * libZKSDKJni: the natives of com.zk.jni.ZKSDKJni, on one TCP connection to the game server.
 *
 * Framing, both ways: a header of three big-endian 32-bit integers (the text's length in bytes,
 * the message kind, a value), then the text in UTF-8.
 *   1 ping          asks with value 0; answer value 1 on success      -> RecvPing(value, length)
 *   2 login         text "name\npassword"; answer 0 ok, 1 failed     -> RecvLogin(value)
 *   3 register      text "name\npassword"; answer 0 ok, 1 name taken -> RecvRegister(value)
 *   4 order request text the order's fields; answer the Alipay order -> RecvAliOrder(text, value)
 *   5 order result  answer only                                      -> RecvAliOrderResult(text, value)
 *   6 consume       text the caller's; answer that text and a number -> RecvConsume(text, value)
 *   7 raw           the caller's text as is, value its length; no answer
 *   8 encrypted     the text with byte i XORed with byte i % 8 of the session key (least
 *                   significant first), value its length; no answer
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h> /* snprintf */
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

enum { KIND_PING = 1, KIND_LOGIN, KIND_REGISTER, KIND_ORDER, KIND_ORDER_RESULT, KIND_CONSUME, KIND_RAW, KIND_ENCRYPTED };
enum { STATE_IDLE, STATE_CONNECTED, STATE_CLOSED };
#define HEADER_SIZE 12
#define RECV_CAPACITY 65536

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int sock = -1;
static int state = STATE_IDLE;
static char *recv_buf = NULL; /* what has arrived and is not yet a whole message */
static size_t recv_len = 0;
static jlong session_key = 0;
static jint last_sum = 0;

/* with lock held */
static void close_socket(void) {
    if (sock >= 0) {
        close(sock);
        sock = -1;
        state = STATE_CLOSED;
    }
    recv_len = 0;
}

static void connect_to(JNIEnv *env, jstring jhost, jint port) {
    struct addrinfo hints = {0}, *found, *ai;
    char service[16];
    int fd = -1;
    const char *host = (*env)->GetStringUTFChars(env, jhost, NULL);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", (int) port);
    if (getaddrinfo(host, service, &hints, &found) == 0) {
        for (ai = found; ai != NULL && fd < 0; ai = ai->ai_next) {
            fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
            if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) != 0) {
                close(fd);
                fd = -1;
            }
        }
        freeaddrinfo(found);
    }
    pthread_mutex_lock(&lock);
    close_socket();
    if (fd >= 0) {
        sock = fd;
        state = STATE_CONNECTED;
    }
    pthread_mutex_unlock(&lock);
    (*env)->ReleaseStringUTFChars(env, jhost, host);
}

/* with lock held */
static int send_all(const char *data, size_t len) {
    while (len > 0) {
        ssize_t n = send(sock, data, len, MSG_NOSIGNAL);
        if (n <= 0) return -1;
        data += n;
        len -= (size_t) n;
    }
    return 0;
}

/* Returns the bytes sent, header included, or -1 when there is no connection or it broke. */
static int send_frame(int kind, int value, const char *text, size_t len) {
    uint32_t header[3] = { htonl((uint32_t) len), htonl((uint32_t) kind), htonl((uint32_t) value) };
    int sent = -1;
    pthread_mutex_lock(&lock);
    if (sock >= 0) {
        if (send_all((const char *) header, HEADER_SIZE) == 0 && send_all(text, len) == 0)
            sent = (int) (HEADER_SIZE + len);
        else
            close_socket();
    }
    pthread_mutex_unlock(&lock);
    return sent;
}

static void send_string(JNIEnv *env, int kind, jstring jtext) {
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    send_frame(kind, 0, text, strlen(text));
    (*env)->ReleaseStringUTFChars(env, jtext, text);
}

static void send_account(JNIEnv *env, int kind, jstring jname, jstring jpassword) {
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    const char *password = (*env)->GetStringUTFChars(env, jpassword, NULL);
    size_t len = strlen(name) + 1 + strlen(password);
    char *text = malloc(len + 1);
    snprintf(text, len + 1, "%s\n%s", name, password);
    send_frame(kind, 0, text, len);
    free(text);
    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jpassword, password);
}

/* The first iLength bytes of the text (all of it when shorter), each XORed with the key when encrypt. */
static int send_message(JNIEnv *env, int kind, jstring jtext, jint iLength, int encrypt) {
    const char *text = (*env)->GetStringUTFChars(env, jtext, NULL);
    size_t len = strlen(text), i;
    char *bytes;
    int sent;
    if (iLength >= 0 && (size_t) iLength < len) len = (size_t) iLength;
    bytes = malloc(len + 1);
    for (i = 0; i < len; i++)
        bytes[i] = encrypt ? (char) (text[i] ^ (char) (session_key >> (8 * (i % 8)))) : text[i];
    sent = send_frame(kind, (int) len, bytes, len);
    free(bytes);
    (*env)->ReleaseStringUTFChars(env, jtext, text);
    return sent;
}

static void call_back(JNIEnv *env, jclass cls, int kind, int value, const char *text, size_t len) {
    static const char *names[] = { NULL, "RecvPing", "RecvLogin", "RecvRegister", "RecvAliOrder", "RecvAliOrderResult", "RecvConsume" };
    const char *sig = kind == KIND_PING ? "(II)V" : kind <= KIND_REGISTER ? "(I)V" : "(Ljava/lang/String;I)V";
    jmethodID method;
    if (kind < KIND_PING || kind > KIND_CONSUME) return;
    method = (*env)->GetStaticMethodID(env, cls, names[kind], sig);
    if (method == NULL) return;
    if (kind == KIND_PING) {
        (*env)->CallStaticVoidMethod(env, cls, method, (jint) value, (jint) len);
    } else if (kind <= KIND_REGISTER) {
        (*env)->CallStaticVoidMethod(env, cls, method, (jint) value);
    } else {
        jstring jtext = (*env)->NewStringUTF(env, text);
        (*env)->CallStaticVoidMethod(env, cls, method, jtext, (jint) value);
        (*env)->DeleteLocalRef(env, jtext);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceSocketInit(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    if (recv_buf == NULL) recv_buf = malloc(RECV_CAPACITY);
    recv_len = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceSocketFree(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    close_socket();
    free(recv_buf);
    recv_buf = NULL;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceIsClosed(JNIEnv *env, jclass cls) {
    return state == STATE_CLOSED;
}

JNIEXPORT jint JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceIsConnected(JNIEnv *env, jclass cls) {
    return state == STATE_CONNECTED;
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceConnect(JNIEnv *env, jclass cls, jstring host, jint port) {
    connect_to(env, host, port);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceConnectEx(JNIEnv *env, jclass cls, jstring host, jint port,
                                                                    jstring backupHost, jint backupPort) {
    connect_to(env, host, port);
    if (state != STATE_CONNECTED) connect_to(env, backupHost, backupPort);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceSetLoginServerInfo(JNIEnv *env, jclass cls, jstring host, jint port) {
    connect_to(env, host, port);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceSetGateServerInfo(JNIEnv *env, jclass cls, jstring host, jint port) {
    connect_to(env, host, port);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceClose(JNIEnv *env, jclass cls) {
    pthread_mutex_lock(&lock);
    close_socket();
    pthread_mutex_unlock(&lock);
}

/* Waits at most 100 ms for data, then hands each whole message on. Returns how many were handed
 * on, or -1 when there is no connection or the server closed it. */
JNIEXPORT jint JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceRecvMsg(JNIEnv *env, jclass cls) {
    struct pollfd pfd;
    int handled = 0;
    pthread_mutex_lock(&lock);
    if (sock < 0 || recv_buf == NULL) {
        pthread_mutex_unlock(&lock);
        return -1;
    }
    pfd.fd = sock;
    pfd.events = POLLIN;
    if (poll(&pfd, 1, 100) > 0) {
        ssize_t n = recv(sock, recv_buf + recv_len, RECV_CAPACITY - recv_len, 0);
        if (n <= 0) {
            close_socket();
            pthread_mutex_unlock(&lock);
            return -1;
        }
        recv_len += (size_t) n;
    }
    for (;;) {
        uint32_t header[3];
        size_t len;
        char *text;
        if (recv_buf == NULL || recv_len < HEADER_SIZE) break;
        memcpy(header, recv_buf, HEADER_SIZE);
        len = ntohl(header[0]);
        if (recv_len < HEADER_SIZE + len) break;
        text = malloc(len + 1);
        memcpy(text, recv_buf + HEADER_SIZE, len);
        text[len] = '\0';
        recv_len -= HEADER_SIZE + len;
        memmove(recv_buf, recv_buf + HEADER_SIZE + len, recv_len);
        pthread_mutex_unlock(&lock);
        call_back(env, cls, (int) ntohl(header[1]), (int) ntohl(header[2]), text, len);
        free(text);
        handled++;
        pthread_mutex_lock(&lock);
    }
    pthread_mutex_unlock(&lock);
    return handled;
}

JNIEXPORT jint JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceSendMsg(JNIEnv *env, jclass cls, jstring msg, jint iLength) {
    return send_message(env, KIND_RAW, msg, iLength, 0);
}

JNIEXPORT jint JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceSendEncryptMsg(JNIEnv *env, jclass cls, jstring msg, jint iLength) {
    return send_message(env, KIND_ENCRYPTED, msg, iLength, 1);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_CInterfaceSetSessionKey(JNIEnv *env, jclass cls, jlong key) {
    session_key = key;
}

/* Add returns a + b and keeps it; Native reports the last sum through OnPing1 ("Add Result"). */
JNIEXPORT jint JNICALL Java_com_zk_jni_ZKSDKJni_Add(JNIEnv *env, jclass cls, jint a, jint b) {
    last_sum = a + b;
    return last_sum;
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_Native(JNIEnv *env, jclass cls) {
    jmethodID method = (*env)->GetStaticMethodID(env, cls, "OnPing1", "(I)V");
    if (method != NULL) (*env)->CallStaticVoidMethod(env, cls, method, last_sum);
}

JNIEXPORT jint JNICALL Java_com_zk_jni_ZKSDKJni_SendPingMsg(JNIEnv *env, jclass cls) {
    return send_frame(KIND_PING, 0, "", 0);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_SendLoginMsg(JNIEnv *env, jclass cls, jstring name, jstring password) {
    send_account(env, KIND_LOGIN, name, password);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_SendRegisterMsg(JNIEnv *env, jclass cls, jstring name, jstring password) {
    send_account(env, KIND_REGISTER, name, password);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_SendConsumerMsg(JNIEnv *env, jclass cls, jstring msg) {
    send_string(env, KIND_CONSUME, msg);
}

JNIEXPORT void JNICALL Java_com_zk_jni_ZKSDKJni_SendReqOrderMsg(JNIEnv *env, jclass cls, jstring msg) {
    send_string(env, KIND_ORDER, msg);
}
