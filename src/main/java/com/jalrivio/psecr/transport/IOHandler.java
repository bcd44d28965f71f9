package com.jalrivio.psecr.transport;

import app.pipe.Block;

import java.io.IOException;

/**
 * A byte link under PipeManager: it opens the link, reads one block at a time and writes encoded
 * frames.
 */
public interface IOHandler {

    /**
     * @return 0 when the link is open, a negative number otherwise
     */
    int connect();

    void disconnect();

    boolean isOpened();

    /**
     * @return the next block, or null when no whole frame is there yet
     */
    Block read() throws IOException;

    void write(byte[] data) throws IOException;
}
