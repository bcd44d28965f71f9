package app.protocol;

/**
 * A pipe transaction was aborted, as when a block was resent too often.
 */
public final class PipeCommException extends Exception {

}
