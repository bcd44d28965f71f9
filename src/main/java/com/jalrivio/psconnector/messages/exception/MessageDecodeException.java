package com.jalrivio.psconnector.messages.exception;

/**
 * A container lacks a field that its message requires.
 */
public class MessageDecodeException extends RuntimeException {

    public MessageDecodeException() {
    }
}
