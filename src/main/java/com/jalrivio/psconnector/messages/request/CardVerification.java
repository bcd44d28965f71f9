/*
 * A card verification request holding only the CRN and optional custom TLV from BaseRequest.
 * decode rebuilds it from a container, and encode writes the operation tag followed by those
 * shared fields.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class CardVerification extends BaseRequest implements Message {

    public CardVerification(long crn) {
        super(crn, null);
    }

    public CardVerification(long crn, final byte[] customTlv) {
        super(crn, customTlv);
    }

    /**
     * Only the CRN is required, and customTlv is passed through as read, possibly null.
     */
    public static CardVerification decode(final TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        final Long crn = tlvDataContainer.getLong(EcrConstants.TAG_CRN);
        final byte[] customTlv = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // Rejecting a missing CRN here stops the implicit unboxing into the long constructor
        // parameter from throwing NullPointerException.
        if (crn == null) {
            throw new MessageDecodeException();
        }

        return new CardVerification(crn, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        output.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_CARD_VERIFICATION);
        encodeRequestFields(output);

        return output.getContainer();
    }
}
