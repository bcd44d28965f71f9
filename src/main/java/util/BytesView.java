package util;

/**
 * Shows bytes in hex when logged; the text is built only if the log line is written.
 */
public final class BytesView {

    private final byte[] bytes;

    public BytesView(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public String toString() {
        if (bytes == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
