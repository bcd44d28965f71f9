package com.jalrivio.psecr.transport;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * A serial port as SerialHandler uses it.
 */
public interface ISerialPort {

    void connect() throws IOException;

    void disconnect();

    boolean isConnected();

    /**
     * @return up to maxSize bytes; TimeoutException when none came within inactiveTimeout ms
     */
    byte[] receive(int maxSize, int inactiveTimeout) throws IOException, TimeoutException;

    /**
     * Writes size bytes of data, starting at offset.
     *
     * @return the number of bytes written
     */
    int send(byte[] data, int size, int offset);
}
