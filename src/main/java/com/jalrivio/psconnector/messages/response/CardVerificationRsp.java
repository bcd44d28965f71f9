/*
 * Carries a card verification response: a receipt on top of the fields held by BaseResponse.
 * encode writes TRX_CARD_VERIFICATION, the shared result fields and the receipt. decode reads
 * these back, converting the result integer with parseResult.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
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

    public static CardVerificationRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);
        Long crn = c.getLong(EcrConstants.TAG_CRN);
        // A missing result tag makes parseResult throw here, before the required-field check.
        boolean result = parseResult(c.getInt(EcrConstants.TAG_RESULT));
        String rspCode = c.getString(EcrConstants.TAG_RESPONSE_CODE);
        String message = c.getString(EcrConstants.TAG_MESSAGE);
        String receipt = c.getString(EcrConstants.TAG_RECEIPT);
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);

        // Only rspCode and crn are required; message may be absent. A null message is later
        // skipped by encodeResultFields when the response is encoded again.
        if (rspCode == null || crn == null) {
            throw new MessageDecodeException();
        }

        return new CardVerificationRsp(crn, rspCode, message, result, receipt, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_CARD_VERIFICATION);
        encodeResultFields(c);
        c.add(EcrConstants.TAG_RECEIPT, receipt);
        return c.getContainer();
    }
}
