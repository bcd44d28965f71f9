package com.jalrivio.psecr.exceptions;

/**
 * Base of the connector's exceptions. Unchecked, so the TLV helpers may let it pass without a
 * throws clause.
 */
public class PSECRException extends RuntimeException {

    public PSECRException() {
    }

    public PSECRException(String message) {
        super(message);
    }

    public PSECRException(String message, Throwable cause) {
        super(message, cause);
    }
}
