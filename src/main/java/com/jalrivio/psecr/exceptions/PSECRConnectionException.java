package com.jalrivio.psecr.exceptions;

/**
 * The transport could not be opened or used.
 */
public class PSECRConnectionException extends PSECRException {

    public PSECRConnectionException() {
    }

    public PSECRConnectionException(String message) {
        super(message);
    }
}
