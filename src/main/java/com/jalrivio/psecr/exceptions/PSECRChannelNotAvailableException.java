package com.jalrivio.psecr.exceptions;

/**
 * The channel is served by a callback and cannot carry a request.
 */
public class PSECRChannelNotAvailableException extends PSECRException {

    public PSECRChannelNotAvailableException() {
    }
}
