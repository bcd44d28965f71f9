package com.jalrivio.psecr.exceptions;

/**
 * A value or a packed TLV that does not fit the format.
 */
public class PSECRInvalidParamsException extends PSECRException {

    public PSECRInvalidParamsException() {
    }

    public PSECRInvalidParamsException(String message) {
        super(message);
    }

    public PSECRInvalidParamsException(String message, Throwable cause) {
        super(message, cause);
    }
}
