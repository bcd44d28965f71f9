package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class CardVerificationRsp extends BaseResponse implements Message {
    private final String receipt;

    public CardVerificationRsp(long crn, String rspCode, String message, boolean result, String receipt) {
        super(result, rspCode, message, crn, null);
        this.receipt = receipt;
    }

    public CardVerificationRsp(long crn, String rspCode, String message, boolean result, String receipt, byte[] customTlv) {
        super(result, rspCode, message, crn, customTlv);
        this.receipt = receipt;
    }

    public String getReceipt() {
        return receipt;
    }

    /**
     * Unlike most responses here, message is optional. Besides the result, only response code and
     * crn are required.
     */
    public static CardVerificationRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);
        Long crn = c.getLong(40961);
        // A missing result throws inside parseResult before the required-field check.
        boolean result = parseResult(c.getInt(40964));
        String rspCode = c.getString(40972);
        String message = c.getString(40967);
        String receipt = c.getString(40968);
        byte[] customTlv = tlvContainer.get(40973);

        // Receipt and the custom block may be absent and are passed on as null.
        if (rspCode == null || crn == null) {
            throw new MessageDecodeException();
        }

        return new CardVerificationRsp(crn, rspCode, message, result, receipt, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(40960, "CARD_VERIFICATION");
        encodeResultFields(c);
        c.add(40968, receipt);
        return c.getContainer();
    }
}
