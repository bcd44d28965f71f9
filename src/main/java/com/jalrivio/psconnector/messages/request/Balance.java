/*
 * A balance request carries only the CRN and optional custom TLV bytes inherited from BaseRequest.
 * decode and encode round-trip those two fields plus the operation tag.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Balance extends BaseRequest implements Message {

    public Balance(long crn) {
        super(crn, null);
    }

    public Balance(long crn, final byte[] customTlv) {
        super(crn, customTlv);
    }

    /**
     * The CRN is mandatory and the custom TLV is optional. A container without a CRN throws, which
     * MessageReqDecoder turns into null.
     */
    public static Balance decode(final TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        final Long crn = tlvDataContainer.getLong(EcrConstants.TAG_CRN);
        final byte[] customTlv = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // This check must come before the constructor call, because unboxing a null Long into the
        // long parameter would throw NullPointerException.
        if (crn == null) {
            throw new MessageDecodeException();
        }

        return new Balance(crn, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        // The operation tag is written first, then encodeRequestFields appends the CRN and, only
        // when present, the custom TLV bytes.
        output.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_BALANCE);
        encodeRequestFields(output);

        return output.getContainer();
    }
}
