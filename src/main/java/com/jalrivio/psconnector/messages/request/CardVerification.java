package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

/**
 * Card verification request carrying only the crn and optional custom TLV from BaseRequest.
 */
public class CardVerification extends BaseRequest implements Message {

    public CardVerification(long crn) {
        super(crn, null);
    }

    public CardVerification(long crn, final byte[] customTlv) {
        super(crn, customTlv);
    }

    /**
     * Throws MessageDecodeException when the crn tag is absent. Custom TLV is optional and passed
     * through as read.
     */
    public static CardVerification decode(final TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        final Long crn = tlvDataContainer.getLong(40961);
        final byte[] customTlv = container.get(40973);

        if (crn == null) {
            throw new MessageDecodeException();
        }

        return new CardVerification(crn, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        output.add(40960, "CARD_VERIFICATION");
        encodeRequestFields(output);

        return output.getContainer();
    }
}
