package com.jalrivio.psecr.exceptions;

/**
 * Another request is using the channel.
 */
public class PSECRBusyException extends PSECRException {

    public PSECRBusyException(String message) {
        super(message);
    }
}
