/*
 * Native part of com.jalrivio.psecr.protocol.engine.SerialPort: a POSIX tty, raw, 8 data bits, no
 * parity, one stop bit. The descriptor lives in the Java object's fd field, -1 while closed.
 */
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <poll.h>
#include <stdlib.h>
#include <sys/stat.h>
#include <termios.h>
#include <unistd.h>

static jfieldID fd_field(JNIEnv *env, jobject self) {
    jclass cls = (*env)->GetObjectClass(env, self);
    return (*env)->GetFieldID(env, cls, "fd", "I");
}

static int get_fd(JNIEnv *env, jobject self) {
    return (*env)->GetIntField(env, self, fd_field(env, self));
}

static void set_fd(JNIEnv *env, jobject self, int fd) {
    (*env)->SetIntField(env, self, fd_field(env, self), fd);
}

static speed_t to_speed(jint speed) {
    switch (speed) {
        case 1200: return B1200;
        case 2400: return B2400;
        case 4800: return B4800;
        case 9600: return B9600;
        case 19200: return B19200;
        case 38400: return B38400;
        case 57600: return B57600;
        case 115200: return B115200;
        case 230400: return B230400;
        case 460800: return B460800;
        case 921600: return B921600;
        default: return 0;
    }
}

JNIEXPORT void JNICALL Java_com_jalrivio_psecr_protocol_engine_SerialPort_close(JNIEnv *env, jobject self) {
    int fd = get_fd(env, self);
    if (fd >= 0) {
        close(fd);
        set_fd(env, self, -1);
    }
}

JNIEXPORT jboolean JNICALL Java_com_jalrivio_psecr_protocol_engine_SerialPort_open(JNIEnv *env, jobject self,
        jstring name, jint speed) {
    speed_t baud = to_speed(speed);
    if (name == NULL || baud == 0) {
        return JNI_FALSE;
    }
    Java_com_jalrivio_psecr_protocol_engine_SerialPort_close(env, self);

    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    /* O_NONBLOCK keeps open from waiting for carrier; reads wait in poll instead. */
    int fd = open(path, O_RDWR | O_NOCTTY | O_NONBLOCK);
    (*env)->ReleaseStringUTFChars(env, name, path);
    if (fd < 0) {
        return JNI_FALSE;
    }

    struct termios tty;
    if (tcgetattr(fd, &tty) != 0) {
        close(fd);
        return JNI_FALSE;
    }
    cfmakeraw(&tty);
    tty.c_cflag &= ~(CSIZE | PARENB | CSTOPB);
    tty.c_cflag |= CS8 | CLOCAL | CREAD;
    tty.c_cc[VMIN] = 0;
    tty.c_cc[VTIME] = 0;
    cfsetispeed(&tty, baud);
    cfsetospeed(&tty, baud);
    if (tcsetattr(fd, TCSANOW, &tty) != 0) {
        close(fd);
        return JNI_FALSE;
    }
    tcflush(fd, TCIOFLUSH);
    set_fd(env, self, fd);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_jalrivio_psecr_protocol_engine_SerialPort_flushBuffers(JNIEnv *env, jobject self) {
    int fd = get_fd(env, self);
    if (fd >= 0) {
        tcflush(fd, TCIOFLUSH);
    }
}

/* Returns the bytes read, 0 when the port is closed or gone, -1 when nothing came in time. */
JNIEXPORT jint JNICALL Java_com_jalrivio_psecr_protocol_engine_SerialPort_readBytes(JNIEnv *env, jobject self,
        jbyteArray buffer, jint length, jint timeout) {
    int fd = get_fd(env, self);
    if (fd < 0) {
        return 0;
    }
    struct pollfd pfd = { .fd = fd, .events = POLLIN };
    int ready = poll(&pfd, 1, timeout);
    if (ready == 0 || (ready < 0 && errno == EINTR)) {
        return -1;
    }
    if (ready < 0 || !(pfd.revents & POLLIN)) {
        return 0;
    }
    jbyte *data = malloc(length > 0 ? length : 1);
    if (data == NULL) {
        return 0;
    }
    ssize_t count = read(fd, data, length);
    if (count > 0) {
        (*env)->SetByteArrayRegion(env, buffer, 0, (jsize) count, data);
    }
    free(data);
    if (count < 0) {
        return (errno == EAGAIN || errno == EINTR) ? -1 : 0;
    }
    return (jint) count;
}

JNIEXPORT jint JNICALL Java_com_jalrivio_psecr_protocol_engine_SerialPort_writeBytes(JNIEnv *env, jobject self,
        jbyteArray buffer, jint offset, jint length) {
    int fd = get_fd(env, self);
    if (fd < 0 || length <= 0) {
        return fd < 0 ? -1 : 0;
    }
    jbyte *data = malloc(length);
    if (data == NULL) {
        return -1;
    }
    (*env)->GetByteArrayRegion(env, buffer, offset, length, data);
    jint written = 0;
    while (written < length) {
        ssize_t count = write(fd, data + written, length - written);
        if (count < 0) {
            if (errno == EAGAIN || errno == EINTR) {
                struct pollfd pfd = { .fd = fd, .events = POLLOUT };
                if (poll(&pfd, 1, 1000) > 0) {
                    continue;
                }
            }
            break;
        }
        written += (jint) count;
    }
    free(data);
    return written > 0 ? written : -1;
}

JNIEXPORT jboolean JNICALL Java_com_jalrivio_psecr_protocol_engine_SerialPort_portExists(JNIEnv *env, jclass cls,
        jstring name) {
    if (name == NULL) {
        return JNI_FALSE;
    }
    const char *path = (*env)->GetStringUTFChars(env, name, NULL);
    struct stat info;
    int found = stat(path, &info) == 0 && S_ISCHR(info.st_mode);
    (*env)->ReleaseStringUTFChars(env, name, path);
    return found ? JNI_TRUE : JNI_FALSE;
}
