package com.jalrivio.psecr.protocol.engine;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;

/**
 * Class for interacting with a serial port.
 */
public class SerialPort {

    private final static int INVALID_HANDLE = -1;

    /**
     * Set once when the class loads. It is false when the native library could not be loaded, and
     * then any native method call throws UnsatisfiedLinkError.
     */
    private static final boolean loaded;
    static {
        boolean hasNativeLink = false;
        try {
            System.loadLibrary("serialport");
            hasNativeLink = true;
        } catch (SecurityException | UnsatisfiedLinkError e) {
            // A load failure is only printed, so the class still initialises; callers check
            // isAvailable() before opening a port.
            e.printStackTrace();
        }
        loaded = hasNativeLink;
    }

    private final String name;
    private final int speed;
    /**
     * Starts as INVALID_HANDLE; flush() treats any negative value as a closed port.
     */
    private int fd = INVALID_HANDLE;

    /**
     * Check whether suitable native library is available and can be used to open serial port.
     *
     * @return true if native library is available, false otherwise
     */
    public static boolean isAvailable () {
        return loaded;
    }

    public static boolean isPortAvailable(String name) {
        return portExists(name);
    }

    // Native methods
    private native void flushBuffers();
    private native void close();
    private native boolean open(String name, int speed);
    private native int writeBytes(byte[] buffer, int offset, int length);
    private native int readBytes(byte[] buffer, int length, int timeout);
    private static native boolean portExists(String name);


    /**
     * Constructor
     * @param name Name of port
     * @param speed Speed of the port
     */
    public SerialPort(String name, int speed) {
        this.name = name;
        this.speed = speed;
    }

    /**
     * Start port
     * @throws IOException The port could not be opened
     * */
    public void connect() throws IOException {
        // The native open reports failure by returning false, so it is turned into an IOException
        // here.
        if (! open(name, speed)) {
            throw new IOException("Can't open port " + name);
        }
    }

    /**
     * Terminate port
     * */
    public void disconnect () {
        close();
    }

    /**
     * Flush port buffers
     * @throws IOException The port is closed
     * */
    public void flush() throws IOException {
        if (fd < 0) {
            throw new IOException("Port is closed");
        }
        flushBuffers();
    }

    /**
     * Receive data from port with fixed response length and timeout
     * @param length expected length of response
     * @param timeout timeout in milliseconds
     * @return data from port resized to actual length
     * @throws IOException The port is closed
     * @throws TimeoutException Read time exceed
     */
    public byte[] receive(int length, int timeout) throws IOException, TimeoutException {
        // length must not be negative; new byte[-1] throws NegativeArraySizeException.
        byte[] buffer = new byte[length];
        // The native result means: positive is the bytes read, 0 is a closed port, negative is a
        // timeout. Asking for 16 bytes and reading 5 returns a 5-byte copy.
        int size = readBytes(buffer, length, timeout);
        if (size > 0) {
            return Arrays.copyOf(buffer, size);
        }
        if (size == 0) {
            throw new IOException("Port is closed");
        } else {
            throw new TimeoutException("Read timeout");
        }
    }

    /**
     * Send data through port
     * @param data Array of data to send
     * @return Number of bytes were sent
     * */
    public int send (byte[] data) {
        return writeBytes(data, 0, data.length);
    }

    /**
     * Send data through port
     * @param data Array of data to send
     * @param length Number of bytes in the array to send
     * @return number of bytes were send
     * */
    public int send (byte[] data, int length) {
        // Sends the first length bytes of data, always starting at offset 0.
        return writeBytes(data, 0, length);
    }

    /**
     * Send data through port
     * @param data Array with data to send
     * @param offset Index in array of first byte
     * @param length Number of bytes to send
     * @return number of bytes were send
     * */
    public int send (byte[] data, int offset, int length) {
        return writeBytes(data, offset, length);
    }
}
