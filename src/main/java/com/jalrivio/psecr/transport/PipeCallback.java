package com.jalrivio.psecr.transport;

import app.pipe.Endpoint;

/**
 * Receives the data of each whole message that arrives on a pipe, with the endpoint to answer.
 */
public interface PipeCallback {

    void call(Endpoint endpoint, byte[] data);
}
