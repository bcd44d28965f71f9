/*
 * Carries a settle request that holds only the crn and optional custom TLV bytes. encode writes
 * the TRX_SETTLE operation tag followed by the inherited request fields; decode reads the crn and
 * custom bytes back.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Settle extends BaseRequest implements Message {
    public Settle(long crn) {
        super(crn, null);
    }

    public Settle(long crn, byte[] customTlv) {
        super(crn, customTlv);
    }

    public static Settle decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);
        Long crn = c.getLong(EcrConstants.TAG_CRN);
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);

        // crn is the only required tag. A container without it raises MessageDecodeException,
        // while missing custom bytes do not.
        if (crn == null) {
            throw new MessageDecodeException();
        }

        return new Settle(crn, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_SETTLE);
        encodeRequestFields(c);
        return c.getContainer();
    }
}
