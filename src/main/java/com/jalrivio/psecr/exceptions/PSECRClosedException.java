package com.jalrivio.psecr.exceptions;

/**
 * The stream of received data ended before a reply came.
 */
public class PSECRClosedException extends PSECRException {

    public PSECRClosedException() {
    }
}
