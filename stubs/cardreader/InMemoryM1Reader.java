// Stand-in for the card reader's service behind IM1AidlInterface: the reader is a device, so this
// holds one M1 card in memory, 16 sectors of 4 blocks of 16 bytes. Each sector's last block, its
// trailer, holds key A (bytes 0-5), access bits and key B (bytes 10-15), FF FF FF FF FF FF until
// written. Block and value operations need their sector authenticated. Results: 0 success,
// negative failure.
package cardreader;

import java.util.Arrays;

import pl.dallevik.appmanagment.AuthEntity;
import pl.dallevik.appmanagment.IM1AidlInterface;

public class InMemoryM1Reader extends IM1AidlInterface.Stub {

    private static final int BLOCKS = 64;
    private static final int BLOCK_SIZE = 16;

    private final byte[] uid;
    private final byte[][] blocks = new byte[BLOCKS][BLOCK_SIZE];
    private boolean opened;
    private int authenticatedSector = -1;

    /** @param uid the card's uid, or null for no card on the reader */
    public InMemoryM1Reader(byte[] uid) {
        this.uid = uid;
        for (int sector = 0; sector < BLOCKS / 4; sector++) {
            byte[] trailer = blocks[sector * 4 + 3];
            Arrays.fill(trailer, (byte) 0xFF);
            trailer[6] = (byte) 0xFF;
            trailer[7] = 0x07;
            trailer[8] = (byte) 0x80;
            trailer[9] = 0x69;
        }
    }

    private boolean canUse(int block) {
        return opened && block > 0 && block < BLOCKS && block / 4 == authenticatedSector;
    }

    @Override
    public void open() {
        opened = true;
    }

    @Override
    public void close() {
        opened = false;
        authenticatedSector = -1;
    }

    @Override
    public boolean detect(long timeout) {
        return opened && uid != null;
    }

    @Override
    public String readUid() {
        if (!detect(0)) {
            return null;
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : uid) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Override
    public int authority(AuthEntity authEntity) {
        authenticatedSector = -1;
        if (!detect(0) || authEntity == null || authEntity.getKey() == null
                || authEntity.getBlock() < 0 || authEntity.getBlock() >= BLOCKS) {
            return -1;
        }
        int sector = authEntity.getBlock() / 4;
        int from = authEntity.getKeyType() == AuthEntity.KEY_B ? 10 : 0;
        byte[] key = Arrays.copyOfRange(blocks[sector * 4 + 3], from, from + 6);
        if (!Arrays.equals(key, authEntity.getKey())) {
            return -2;
        }
        authenticatedSector = sector;
        return 0;
    }

    @Override
    public int readBlock(int block, byte[] output) {
        if (!canUse(block) || output == null) {
            return -1;
        }
        System.arraycopy(blocks[block], 0, output, 0, Math.min(output.length, BLOCK_SIZE));
        return 0;
    }

    @Override
    public int writeBlock(int block, byte[] data) {
        if (!canUse(block) || data == null || data.length != BLOCK_SIZE) {
            return -1;
        }
        System.arraycopy(data, 0, blocks[block], 0, BLOCK_SIZE);
        return 0;
    }

    /** A value block: the value, its inverse and the value again, little-endian, then the address. */
    @Override
    public int writeBlockValue(int block, int value) {
        if (!canUse(block) || block % 4 == 3) {
            return -1;
        }
        byte[] data = blocks[block];
        for (int i = 0; i < 4; i++) {
            data[i] = (byte) (value >>> (8 * i));
            data[4 + i] = (byte) ~data[i];
            data[8 + i] = data[i];
        }
        data[12] = (byte) block;
        data[13] = (byte) ~block;
        data[14] = (byte) block;
        data[15] = (byte) ~block;
        return 0;
    }

    @Override
    public int readBlockValue(int block, int[] output) {
        if (!canUse(block) || output == null || output.length == 0) {
            return -1;
        }
        byte[] data = blocks[block];
        int value = 0;
        for (int i = 0; i < 4; i++) {
            if (data[4 + i] != (byte) ~data[i] || data[8 + i] != data[i]) {
                return -3;
            }
            value |= (data[i] & 0xFF) << (8 * i);
        }
        output[0] = value;
        return 0;
    }
}
