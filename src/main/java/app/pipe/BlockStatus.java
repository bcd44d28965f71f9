/*
 * Integer codes 1 to 8 for a block's or transaction's state, with statusName turning a code into
 * its constant's name for logging.
 */
package app.pipe;

public final class BlockStatus {

    public static final int Undefined = 1;
    public static final int ConfirmationReceived = 2;
    public static final int Processed = 3;
    public static final int Error = 4;
    public static final int Timeout = 5;
    public static final int Received = 6;
    public static final int PreparedToSend = 7;
    public static final int Sent = 8;

    public static String statusName(int el) {
        if (el == Undefined) {
            return "Undefined";
        }
        if (el == ConfirmationReceived) {
            return "ConfirmationReceived";
        }
        if (el == Processed) {
            return "Processed";
        }
        if (el == Error) {
            return "Error";
        }
        if (el == Timeout) {
            return "Timeout";
        }
        if (el == Received) {
            return "Received";
        }
        if (el == PreparedToSend) {
            return "PreparedToSend";
        }
        if (el == Sent) {
            return "Sent";
        }
        // Any code outside 1 to 8 yields the four-letter string "null", not a null reference.
        return "null";
    }
}
