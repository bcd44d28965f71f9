/*
 * Checks that TlvParserImpl's pack and unpack round-trip every value type, refuse byte input whose
 * lengths do not add up, and that TLVDataContainer's BCD helpers return what they stored.
 */
package com.jalrivio.psecr.tlv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.jalrivio.psecr.exceptions.PSECRInvalidParamsException;

import org.junit.Test;

public class TlvParserImplTest {

    private final TlvParser parser = new TlvParserImpl();

    @Test
    public void packThenUnpackKeepsEveryValue() {
        TLVDataContainer source = new TLVDataContainer();
        source.add(1, 258);
        source.add(2, 1234567890123L);
        source.add(3, "SALE");
        source.add(4, new byte[] {9, 8, 7});
        // A null byte array comes back as an empty one, and its tag still counts among the 5.
        source.add(5, (byte[]) null);

        TLVDataContainer back = new TLVDataContainer(parser.unpack(parser.pack(source.getContainer())));

        assertEquals(Integer.valueOf(258), back.getInt(1));
        assertEquals(Long.valueOf(1234567890123L), back.getLong(2));
        assertEquals("SALE", back.getString(3));
        assertArrayEquals(new byte[] {9, 8, 7}, back.getContainer().get(4));
        assertArrayEquals(new byte[0], back.getContainer().get(5));
        assertEquals(5, back.getContainer().getTags().size());
    }

    @Test
    public void malformedInputIsRefused() {
        // tag 1, length 5, but only two data bytes
        byte[] overrun = {0, 0, 0, 1, 0, 0, 0, 5, 1, 2};
        // Tag and length each take four bytes here, so the 8 header bytes leave only 2 of the 5
        // declared data bytes.
        assertThrows(PSECRInvalidParamsException.class, () -> parser.unpack(overrun));
        // a header cut short after the tag
        byte[] shortHeader = {0, 0, 0, 1, 0, 0};
        assertThrows(PSECRInvalidParamsException.class, () -> parser.unpack(shortHeader));
    }

    @Test
    public void bcdGivesTheNumberBack() {
        TLVDataContainer container = new TLVDataContainer();
        // 1234 as BCD is two digits per byte, zero-padded on the left to 3 bytes: 00 12 34.
        container.addBcd(1, 1234L, 3);
        container.addBcd(2, "123", 2);

        assertArrayEquals(new byte[] {0x00, 0x12, 0x34}, container.getContainer().get(1));
        assertEquals(Long.valueOf(1234), container.getBcd(1));
        assertEquals("123", container.getAsciiFromBcd(2));
        container.add(4, new byte[0]);
        // An empty value reads back as an empty string.
        assertEquals("", container.getAsciiFromBcd(4));
        // 123456 needs three bytes of BCD, so a width of 2 is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> container.addBcd(3, 123456L, 2));
    }
}
