/*
 * Converts typed values (ints, longs, shorts, strings, raw bytes and BCD digits) to byte arrays
 * stored under integer tags in a TLVContainer, and reads them back. Numbers are written big-endian
 * through ByteBuffer, and the getters rebuild them by shifting bytes in the same order. The BCD
 * methods pack two decimal digits per byte, high nibble first, and left-pad with zero bytes to a
 * fixed width; getBcd and getAsciiFromBcd reverse this. The wrapped container can be passed in or
 * fetched with getContainer, so writes made here are seen by every holder of that same object.
 */
package com.jalrivio.psecr.tlv;

import com.jalrivio.psecr.exceptions.PSECRInvalidParamsException;

import java.nio.ByteBuffer;

public class TLVDataContainer {
    private final TLVContainer container;
    /**
     * ASCII code of the digit 0; adding or subtracting it converts between a digit value and its
     * character.
     */
    private static final byte zero = '0';

    public TLVDataContainer() {
        container =
                new TLVContainer();
    }

    public TLVDataContainer(TLVContainer container) {
        this.container = container;
    }

    /**
     * Always four bytes, e.g. 258 is stored as 00 00 01 02 and read back by getInt.
     */
    public void add(int tag, int value) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
        buffer.putInt(value);
        try {
            container.add(tag, buffer.array());
        } catch (PSECRInvalidParamsException e) {
            // specified value never exceeds specification
            e.printStackTrace();
        }
    }

    public void add(int tag, long value) {
        ByteBuffer buffer = ByteBuffer.allocate(Long.BYTES);
        buffer.putLong(value);
        try {
            container.add(tag, buffer.array());
        } catch (PSECRInvalidParamsException e) {
            e.printStackTrace();
        }
    }

    /**
     * The string is encoded with the platform default charset; null or "" stores the tag with an
     * empty value, which get returns as a zero-length array.
     */
    public void add(int tag, String value) {
        try {
            container.add(tag, value != null ? value.getBytes() : null);
        } catch (PSECRInvalidParamsException e) {
            e.printStackTrace();
        }
    }

    public void add(int tag, short value) {
        ByteBuffer buffer = ByteBuffer.allocate(Short.BYTES);
        buffer.putShort(value);
        try {
            container.add(tag, buffer.array());
        } catch (PSECRInvalidParamsException e) {
            e.printStackTrace();
        }
    }

    public void add(int tag, byte[] value) {
        try {
            container.add(tag, value);
        } catch (PSECRInvalidParamsException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null Integer adds nothing, whereas the Long overload stores a null as the single digit 0.
     */
    public void addBcd(int tag, Integer value, int lengthBytes) {
        if (value == null) return;
        addBcd(tag, (long) value, lengthBytes);
    }

    public void addBcd(int tag, Long value, int lengthBytes) {
        long number = value == null ? 0L : value;

        // Counts the decimal digits; two fit in each byte, so 123 has 3 digits and needs 2 bytes.
        int length = Long.toString(number).length();
        int minBytes = (int) Math.ceil(length / 2.0);
        byte[] minBcd = new byte[minBytes];

        long multiplier = 1;
        length--;
        // Fills bytes from the last one backwards, putting the lowest remaining digit into the low
        // nibble and the next one into the high nibble. For 123, byte 1 gets 3 and then 2<<4,
        // giving 0x23, and byte 0 gets 1, giving 0x01.
        for (int i = minBytes - 1; i > -1; i--) {
            multiplier *= 10;
            // Isolates a single digit: with multiplier 100, 123 % 100 = 23, times 10 is 230, and
            // 230 / 100 is 2.
            minBcd[i] = (byte) ((number % multiplier * 10) / multiplier);
            length--;
            if (length > -1) {
                multiplier *= 10;
                minBcd[i] |=
                        (byte) ((number % multiplier * 10) / multiplier << 4);
                length--;
            }
        }
        // A width smaller than minBytes is rejected; otherwise the digits are right-aligned, so
        // {01 23} with lengthBytes 3 becomes {00 01 23}.
        if (minBytes > lengthBytes) {
            throw new IllegalArgumentException("toBcd: number (" +
                    value + ") is too large for fixed length (" + lengthBytes +
                    " bytes) bcd.");
        } else {
            byte[] fixedBcd = new byte[lengthBytes];
            int diff = lengthBytes - minBytes;
            System.arraycopy(minBcd, 0, fixedBcd, diff,
                    minBcd.length);
            for (int i = 0; i < diff; i++) {
                fixedBcd[i] = 0;
            }
            container.add(tag, fixedBcd);
        }
    }

    /**
     * Takes digits from the string's characters, the last character going into the low nibble of
     * the last byte, so "123" packs to {01 23} just as the Long overload does; an empty string
     * yields lengthBytes zero bytes.
     */
    public void addBcd(int tag, String value, int lengthBytes) {
        if (value == null) return;

        byte[] ascii = value.getBytes();
        int minBytes = (int) Math.ceil(ascii.length / 2.0);
        byte[] minBcd = new byte[minBytes];

        int index = ascii.length - 1;
        for (int i = minBytes - 1; i > -1; i--) {
            minBcd[i] |= (ascii[index--] - zero);
            if (index > -1) {
                minBcd[i] |= (ascii[index--] - zero) << 4;
            } else {
                // An odd digit count leaves the high nibble of the first byte at zero and ends the
                // loop here.
                break;
            }
        }
        if (minBytes > lengthBytes) {
            throw new IllegalArgumentException("toBcd: number (" +
                    value + ") is too large for fixed length (" + lengthBytes +
                    " bytes) bcd.");
        } else {
            byte[] fixedBcd = new byte[lengthBytes];
            int diff = lengthBytes - minBytes;
            System.arraycopy(minBcd, 0, fixedBcd, diff,
                    minBcd.length);
            for (int i = 0; i < diff; i++) {
                fixedBcd[i] = 0;
            }
            container.add(tag, fixedBcd);
        }
    }

    /**
     * Expands each byte into two digit characters and drops only the first byte's high nibble when
     * it is zero, so {01 23} gives "123" while {00 01 23} gives "00123".
     */
    private byte[] toAscii(byte[] bcd) {
        if (bcd.length == 0) { // an empty value has no digits
            return bcd;
        }
        int firstHalfByte = (bcd[0] & 0xF0) >> 4;
        int length = bcd.length * 2 - (firstHalfByte == 0 ? 1 : 0);
        byte[] ascii = new byte[length];

        int index = 0;
        for (int i = 0; i < bcd.length; i++) {
            // a leading zero nibble in byte 0 is skipped
            if (i != 0 || firstHalfByte != 0) {
                ascii[index++] =
                        (byte) (((bcd[i] & 0xF0) >>> 4) + zero);
            }
            ascii[index++] = (byte) ((bcd[i] & 0x0F) + zero);
        }
        return ascii;
    }

    /**
     * Returns null for an absent tag and "" for a tag stored empty.
     */
    public String getAsciiFromBcd(int id) {
        byte[] rawValue = container.get(id);
        if (rawValue == null) {
            return null;
        }
        return new String(toAscii(rawValue));
    }

    /**
     * Returns null for an absent tag and 0 for a tag stored empty. Nine bytes give 18 digits, the
     * most accepted; ten bytes are rejected even when they begin with zero bytes.
     */
    public Long getBcd(int id) {
        byte[] rawValue = container.get(id);
        if (rawValue == null) {
            return null;
        }
        int length = rawValue.length * 2;
        if (length > 19) {
            throw new IllegalArgumentException("toLong: BCD number " +
                    "is too large for long.  Max 19 digits.");
        } else {
            long number = 0;
            for (int i = 0; i < rawValue.length; i++) {
                // Nibbles are weighted from the first one down, in long arithmetic, e.g. 01 23
                // gives ((0*10 + 1)*10 + 2)*10 + 3 = 123.
                number = number * 10 + ((rawValue[i] & 0xF0) >>> 4);
                number = number * 10 + (rawValue[i] & 0x0F);
            }
            return number;
        }
    }

    /**
     * Only a value of exactly one byte is returned; any other length, including empty, yields
     * null.
     */
    public Byte getByte(int id) {
        byte[] result = container.get(id);

        if (result != null && result.length == Byte.BYTES) {
            return result[0];
        } else {
            return null;
        }
    }

    public TLVContainer getContainer() {
        return container;
    }

    /**
     * Reads 1 to 4 bytes big-endian, and shorter values are not sign-extended: {01 02} gives 258
     * and {FF} gives 255, while four bytes starting with FF give a negative int. Empty or longer
     * values give null.
     */
    public Integer getInt(int id) {
        byte[] result = container.get(id);

        if (result != null && result.length > 0 && result.length <= Integer.BYTES) {
            int val, tmp = 0;
            int length = result.length;

            for (int i = 0; i < length; i++) {
                tmp <<= 8;
                val = result[i] & 0xFF;
                tmp |= val;
            }
            return tmp;
        } else {
            return null;
        }
    }

    /**
     * Same big-endian rule as getInt for 1 to 8 bytes, so {FF} gives 255L.
     */
    public Long getLong(int id) {
        byte[] result = container.get(id);

        if (result != null && result.length > 0 && result.length <= Long.BYTES) {
            long val, tmp = 0;
            int length = result.length;

            for (int i = 0; i < length; i++) {
                tmp <<= 8;
                val = result[i] & 0xFF;
                tmp |= val;
            }
            return tmp;
        } else {
            return null;
        }
    }

    /**
     * Accepts 1 or 2 bytes; the final cast makes {FF FF} give -1 while {FF} gives 255.
     */
    public Short getShort(int id) {
        byte[] result = container.get(id);

        if (result != null && result.length > 0 && result.length <= Short.BYTES) {
            int val, tmp = 0;
            int length = result.length;

            for (int i = 0; i < length; i++) {
                tmp <<= 8;
                val = result[i] & 0xFF;
                tmp |= val;
            }
            return (short) tmp;
        } else {
            return null;
        }
    }

    /**
     * Decodes with the platform default charset; a tag stored empty gives "".
     */
    public String getString(int id) {
        byte[] result = container.get(id);

        if (result != null) {
            return new String(result);
        } else {
            return null;
        }
    }

}
