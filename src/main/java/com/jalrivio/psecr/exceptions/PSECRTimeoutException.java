package com.jalrivio.psecr.exceptions;

/**
 * No reply came within the request's timeout.
 */
public class PSECRTimeoutException extends PSECRException {

    public PSECRTimeoutException(String message) {
        super(message);
    }
}
