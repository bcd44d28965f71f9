/*
 * Parses one frame body, as FrameReader returns it without STX, length and check byte, back into a
 * Block. It also keeps running counts of received bytes and CRC failures. The header is read field
 * by field, with the pipe id read under the same rule as Block.hasPipeId. The payload is whatever
 * lies before ETX and CRC. The CRC-16 is recomputed over header, payload and ETX, and a mismatch
 * yields null rather than an exception.
 */
package app.pipe;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

import util.BytesView;
import util.Crc16;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BlockDecoder {

    public static final Logger LOG = LoggerFactory.getLogger("BlockDecoder");
    public int crcMismatches = 0;
    public long bytesReceived = 0;
    public long lastReportedBytes = 0;
    public long startTime = System.nanoTime();

    public Block decode(byte[] frameBytes) throws IOException {
        LOG.debug("Decode input {} {}", frameBytes.length, new BytesView(frameBytes));
        final ByteArrayInputStream stream = new ByteArrayInputStream(frameBytes);
        final var data = new DataInputStream(stream);

        // Counted before parsing, so frames that later fail the CRC still add to the total and to
        // the speed figure.
        this.bytesReceived += frameBytes.length;
        // Logs once more than 1,000,000 bytes have arrived since the last report. Bytes per
        // nanosecond times 1000 is MB/s, so 2,000,000 bytes after 1e9 ns reads as 2.0.
        if (bytesReceived - lastReportedBytes > 1_000_000) {
            this.lastReportedBytes = bytesReceived;
            long nanoTime = System.nanoTime() - startTime;
            LOG.info(
                "bytesReceived {}; speed is {} MB/s",
                bytesReceived,
                (double) bytesReceived / nanoTime * 1000
            );
        }

        final short uuid = (short) data.readUnsignedByte();
        LOG.debug("read uuid {}", uuid);
        final int sid = data.readUnsignedShort();
        LOG.debug("read sid {}", sid);
        final int blockCounter = data.readUnsignedShort();
        LOG.debug("read blockCounter {}", blockCounter);
        final byte options = data.readByte();
        LOG.debug("read options {}", options);

        boolean hasPipeId = blockCounter == 0 && (options & 0x02) == 0;
        final short pipeId;
        if (hasPipeId) {
            pipeId = (short) data.readUnsignedByte();
            LOG.debug("read pipe id {}", pipeId);
        } else {
            pipeId = 0;
        }
        // header size; the 3 trailing bytes are ETX and CRC
        int skipFrom = hasPipeId ? 7 : 6;

        // For a 15-byte frame with a pipe id this is 15 - 3 - 7 = 5 payload bytes; zero or less
        // leaves the payload empty.
        int availableBytes = frameBytes.length - 3 - skipFrom;
        byte[] blockData = new byte[0];
        if (availableBytes > 0) {
            blockData = new byte[availableBytes];
            data.read(blockData);
            LOG.trace("read for data {} {}", availableBytes, new BytesView(blockData));
        }
        // Steps over ETX without checking its value.
        data.skipBytes(1);

        final int crc = data.readUnsignedShort();

        // The prefix of header, payload and ETX, 13 bytes in the 15-byte example, matching the
        // range Block.encode checksums.
        byte[] forCrc = Arrays.copyOf(frameBytes, skipFrom + blockData.length + 1);
        LOG.trace("read for crc {}", new BytesView(forCrc));
        final int calculatedCrc = Crc16.calculate(forCrc);
        if (crc != calculatedCrc) {
            crcMismatches += 1;
            LOG.error(
                "crc mismatch; received: {}; calc: {}; crcMismatchCount: {}",
                Integer.toHexString(crc),
                Integer.toHexString(calculatedCrc),
                crcMismatches
            );
            return null;
        }

        final var block = new Block();
        block.uuid = uuid;
        block.sid = sid;
        block.blockCounter = blockCounter;
        block.options = options;
        block.pipeId = pipeId;
        block.data = blockData;

        LOG.trace("block {}", block);
        return block;
    }
}
