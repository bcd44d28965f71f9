/*
 * Holds one protocol block and turns it into a framed byte array: STX, a two-byte length, a
 * one-byte XOR check of that length, the header, the payload, ETX and a CRC-16 over header through
 * ETX. The one-byte pipe id is written only when hasPipeId holds. BlockDecoder applies the same
 * rule when parsing, so the two must stay in step.
 */
package app.pipe;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import util.BytesView;
import util.Crc16;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Block {

    public static final byte STX = 0x12;
    public static final byte ETX = 0x13;

    public static final Logger LOG = LoggerFactory.getLogger(Block.class);

    public short uuid;
    public int sid;
    public int blockCounter;
    /**
     * How often the block was sent; blockCounter stays its number on the wire.
     */
    public int resendCounter;
    public byte options = 0;
    public short pipeId = 0;
    public byte[] data = new byte[0];
    /**
     * Volatile, so a status set by one thread is seen by others; toString shows it through
     * BlockStatus.statusName.
     */
    public volatile int blockStatus = BlockStatus.Undefined;

    public void clearData() {
        data = new byte[0];
    }

    public byte[] encode() throws IOException {
        boolean isEnvelope = hasPipeId();
        // Length counts every byte after the check byte: 6 header bytes, the pipe id if present,
        // data, ETX and two CRC bytes. For 5 data bytes with a pipe id that gives 15, and the
        // whole frame is 19 bytes.
        int length = data.length + (isEnvelope ? 10 : 9);
        try (
                final var byteOut = new ByteArrayOutputStream();
                final var dataOut = new DataOutputStream(byteOut)
        ) {
            dataOut.writeByte(STX);
            // XOR of the high and low length bytes; a length of 15 gives 0x00 ^ 0x0F = 0x0F.
            final int lrcLength = (length & 0xFF) ^ ((length >>> 8) & 0xFF);
            dataOut.writeShort(length);
            dataOut.writeByte(lrcLength);
            LOG.trace("length: {}, lengthLrc: {}", length, lrcLength);

            // Offset 4, just past STX, length and check byte, where the CRC range starts.
            int calculateCrcFrom = dataOut.size();
            dataOut.writeByte(uuid);
            dataOut.writeShort(sid);
            dataOut.writeShort(blockCounter);
            dataOut.writeByte(options);
            if (isEnvelope) {
                dataOut.writeByte(pipeId);
            }
            dataOut.write(data);
            dataOut.writeByte(ETX);
            // CRC covers header, data and ETX
            int calculateCrcTo = data.length + 7;
            if (isEnvelope) {
                calculateCrcTo += 1;
            }

            byte[] all = byteOut.toByteArray();
            byte[] crcBuf = Arrays.copyOfRange(all, calculateCrcFrom, calculateCrcFrom + calculateCrcTo);
            int crc = Crc16.calculate(crcBuf);
            LOG.trace("Calculate crc length {} crc {} {}", calculateCrcTo, crc, new BytesView(crcBuf));
            dataOut.writeShort(crc);

            // encode
            byte[] encoded = byteOut.toByteArray();
            LOG.trace("Encode result {}", new BytesView(encoded));
            return encoded;
        }
    }

    public boolean hasPipeId() {
        // A pipe id is present only on block 0, and only when option bit 0x02 is clear.
        return blockCounter == 0 && (options & 0x02) == 0;
    }

    @Override
    public String toString() {
        return "Block{" +
                "uuid=" + uuid +
                ", sid=" + sid +
                ", blockCounter=" + blockCounter +
                ", options=" + options +
                ", pipeId=" + pipeId +
                ", data.length=" + data.length +
                ", resendCounter=" + resendCounter +
                ", blockStatus=" + BlockStatus.statusName(blockStatus) +
                '}';
    }
}
