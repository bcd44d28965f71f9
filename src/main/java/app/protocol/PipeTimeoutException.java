package app.protocol;

/**
 * No reply came to a pipe transaction in time.
 */
public final class PipeTimeoutException extends Exception {

}
