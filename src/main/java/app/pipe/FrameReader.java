/*
 * Pulls frames out of a byte stream across calls. It skips bytes until STX, reads the two-byte
 * length and its XOR check, then returns exactly that many bytes once the stream holds them. The
 * discarding and bytesToRead fields carry progress between calls, so a call that returns null for
 * lack of data resumes at the same step next time. reset puts it back to hunting for STX.
 */
package app.pipe;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FrameReader {

    public static final Logger LOG = LoggerFactory.getLogger(FrameReader.class);
    public boolean discarding = true;
    public int bytesToRead = 0;
    /**
     * Upper bound on the payload. The no-argument constructor leaves it 0, so only lengths 9 to 20
     * pass the check in readFrame.
     */
    public int maxLength;

    public FrameReader() {
    }

    public FrameReader(int maxLength) {
        this.maxLength = maxLength;
    }

    public void reset() {
        discarding = true;
        bytesToRead = 0;
    }

    public byte[] readFrame(InputStream stream) throws IOException {
        if (stream == null) {
            return null;
        }

        LOG.trace("discard: {}, bytes to read: {}", discarding, bytesToRead);
        final var dataIn = new DataInputStream(stream);
        for (; ; ) {
            final int streamAvailable = dataIn.available();
            LOG.trace("stream available {}", streamAvailable);
            if (discarding) {
                final short data = (short) dataIn.readUnsignedByte();
                if (data == Block.STX) {
                    discarding = false;
                } else {
                    LOG.debug("Not STX, skip byte {}", data);
                }
            } else {
                if (bytesToRead == 0) {
                    // Returning here keeps discarding false, so the next call starts straight at
                    // the length.
                    if (dataIn.available() < 3) { // bytes for length + lrc
                        LOG.debug("readableBytes < 3 (length + length' lrc)");
                        return null;
                    }

                    int readLength = dataIn.readUnsignedShort();
                    int readLrc = dataIn.readUnsignedByte();
                    int calcLrc = ((readLength >>> 8) & 0xFF) ^ (readLength & 0xFF);
                    // A bad check byte drops back to hunting for the next STX.
                    if (readLrc != calcLrc) {
                        LOG.error("lrc length mismatch receieved: {}", readLrc);
                        reset();
                        continue;
                    }
                    bytesToRead = readLength;
                    LOG.trace("read length: {}", bytesToRead);
                }

                if (LOG.isTraceEnabled()) {
                    LOG.trace("discard: {}, bytes to read: {}", discarding, bytesToRead);
                }
                // Nine is the smallest body: 6 header bytes plus ETX and CRC, with no pipe id and
                // no data. With maxLength 1024, lengths 9 to 1044 are accepted.
                if (bytesToRead > maxLength + 20 || bytesToRead < 9) {
                    LOG.error("bytesToRead wrong {}", bytesToRead);
                    reset();
                    continue;
                }

                // bytesToRead stays set, so a later call skips parsing the length and only waits
                // for the body.
                if (dataIn.available() < bytesToRead) {
                    LOG.debug("return empty frame, stream contains not enough available bytes {} need to read {}",
                            dataIn.available(), bytesToRead);
                    return null;
                }

                final var encoded = new byte[bytesToRead];
                dataIn.read(encoded);
                LOG.trace("frame decoded");
                reset();
                return encoded;
            }
        }
    }
}
