/*
 * Carries a ping response made of only the result flag, the crn and optional custom bytes. The
 * response code and message are fixed at null, so encodeResultFields skips them. As a result,
 * encode writes just the TRX_PING operation tag, the result, the crn and any custom bytes.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class PingRsp extends BaseResponse implements Message {
    public PingRsp(long crn, boolean result) {
        super(result, null, null, crn, null);
    }

    public PingRsp(long crn, boolean result, byte[] customTlv) {
        super(result, null, null, crn, customTlv);
    }

    public static PingRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);

        Long crn = c.getLong(EcrConstants.TAG_CRN);
        // parseResult throws MessageDecodeException when the result tag is missing; a value of 1
        // gives true, and anything else gives false.
        boolean result = parseResult(c.getInt(EcrConstants.TAG_RESULT));
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);


        // crn is the only other required tag. Any response code or message in the container is
        // ignored.
        if (crn == null) {
            throw new MessageDecodeException();
        }

        return new PingRsp(crn, result, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_PING);
        encodeResultFields(c);
        return c.getContainer();
    }
}
