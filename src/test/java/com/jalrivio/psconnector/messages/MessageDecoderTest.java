/*
 * Checks that the request and response decoders return the right message class with its fields,
 * after a pack/unpack round trip through TlvParserImpl. They must return null for hand-built
 * containers that lack a field or carry a name neither decoder knows.
 */
package com.jalrivio.psconnector.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalrivio.psconnector.messages.request.Sale;
import com.jalrivio.psconnector.messages.request.Void;
import com.jalrivio.psconnector.messages.response.MenuNavigatorRsp;
import com.jalrivio.psconnector.messages.response.SaleRsp;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;
import com.jalrivio.psecr.tlv.TlvParserImpl;

import org.junit.Test;

public class MessageDecoderTest {

    /**
     * Packs to bytes and unpacks, so the decoder sees what arrives from the wire, not the
     * container the message built.
     */
    private static TLVContainer overTheWire(Message message) {
        TlvParserImpl parser = new TlvParserImpl();
        return parser.unpack(parser.pack(message.encode()));
    }

    @Test
    public void requestsDecodeToTheirClass() {
        Sale sale = (Sale) MessageReqDecoder.decode(overTheWire(new Sale(1250, 77, 985)));
        assertEquals(1250, sale.getAmount());
        assertEquals(77, sale.getCrn());
        assertEquals(985, sale.getCurrency());

        // A Void built with crn 78, 3 and "REF-1" carries no amount, and getAmount must give null
        // after decoding.
        Void voidWithoutAmount = (Void) MessageReqDecoder.decode(overTheWire(new Void(78, 3, "REF-1")));
        assertEquals(78, voidWithoutAmount.getCrn());
        assertEquals("REF-1", voidWithoutAmount.getValue());
        assertNull(voidWithoutAmount.getAmount());
    }

    @Test
    public void responsesDecodeToTheirClass() {
        SaleRsp sale = (SaleRsp) MessageRspDecoder.decode(
                overTheWire(new SaleRsp(1250, 77, "00", "APPROVED", true, "receipt")));
        assertEquals(1250, sale.getAmount());
        assertEquals("APPROVED", sale.getMessage());
        assertEquals("receipt", sale.getReceipt());
        assertTrue(sale.getResult());

        MenuNavigatorRsp menu = (MenuNavigatorRsp) MessageRspDecoder.decode(overTheWire(new MenuNavigatorRsp(7, true)));
        assertEquals(7, menu.getCrn());
        assertTrue(menu.getResult());
    }

    @Test
    public void incompleteOrUnknownMessagesGiveNull() {
        // A SALE built by hand with tags 40960, 40961 and 40963 only; the decoder must return
        // null, not a partly filled Sale.
        TLVDataContainer saleWithoutAmount = new TLVDataContainer();
        saleWithoutAmount.add(40960, "SALE");
        saleWithoutAmount.add(40961, 77L);
        saleWithoutAmount.add(40963, 985);
        assertNull(MessageReqDecoder.decode(saleWithoutAmount.getContainer()));

        TLVDataContainer unknown = new TLVDataContainer();
        // A name neither decoder knows gives null from both.
        unknown.add(40960, "REWIND");
        assertNull(MessageReqDecoder.decode(unknown.getContainer()));
        assertNull(MessageRspDecoder.decode(unknown.getContainer()));

        TLVDataContainer responseWithoutResult = new TLVDataContainer();
        // MENU_NAVIGATOR with a crn but no result gives null from the response decoder.
        responseWithoutResult.add(40960, "MENU_NAVIGATOR");
        responseWithoutResult.add(40961, 7L);
        assertNull(MessageRspDecoder.decode(responseWithoutResult.getContainer()));
    }
}
