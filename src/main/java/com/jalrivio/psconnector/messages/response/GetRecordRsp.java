/*
 * Carries a get-record response: an amount, a currency code and a receipt on top of the result
 * flag, response code, message, crn and custom TLV held by BaseResponse. encode writes
 * TRX_GET_RECORD, then the shared fields through encodeResultFields, then amount, currency and
 * receipt. decode reads these tags back and converts the result integer with parseResult. Of the
 * four constructors, two take a message and two pass null for it.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class GetRecordRsp extends BaseResponse implements Message {
    private final long amount;
    private final int currency;
    private final String receipt;

    public GetRecordRsp(long amount, long crn, int currency, String rspCode, String message, boolean result, String receipt) {
        super(result, rspCode, message, crn, null);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }

    public GetRecordRsp(long amount, long crn, int currency, String rspCode, String message, boolean result, String receipt, byte[] customTlv) {
        super(result, rspCode, message, crn, customTlv);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }


    /**
     * Builds a response with no message. BaseResponse then holds null, and encodeResultFields
     * leaves the message tag out.
     */
    public GetRecordRsp(long amount, long crn, int currency, String rspCode, boolean result, String receipt) {
        super(result, rspCode, null, crn, null);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }

    /**
     * Same as the message-less form above but keeps custom TLV bytes; the message is still null.
     */
    public GetRecordRsp(long amount, long crn, int currency, String rspCode, boolean result, String receipt, byte[] customTlv) {
        super(result, rspCode, null, crn, customTlv);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }

    public long getAmount() {
        return amount;
    }

    public int getCurrency() {
        return currency;
    }

    public String getReceipt() {
        return receipt;
    }

    public static GetRecordRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);

        Long amount = c.getLong(EcrConstants.TAG_AMOUNT);
        Long crn = c.getLong(EcrConstants.TAG_CRN);
        Integer currency = c.getInt(EcrConstants.TAG_CURRENCY);
        // parseResult throws MessageDecodeException when the result tag is missing, before the
        // required-field check. A value of 1 gives true; 0 or any other number gives false.
        boolean result = parseResult(c.getInt(EcrConstants.TAG_RESULT));
        String rspCode = c.getString(EcrConstants.TAG_RESPONSE_CODE);
        String message = c.getString(EcrConstants.TAG_MESSAGE);
        String receipt = c.getString(EcrConstants.TAG_RECEIPT);
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);

        // Response code, amount, crn and currency are required. Message is optional here, matching
        // the message-less constructors; the receipt and the custom bytes may also be absent.
        if (rspCode == null || amount == null || crn == null || currency == null) {
            throw new MessageDecodeException();
        }

        // Uses the message-taking form, so a decoded message (possibly null) is kept as read.
        return new GetRecordRsp(amount, crn, currency, rspCode, message, result, receipt, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_GET_RECORD);
        encodeResultFields(c);
        c.add(EcrConstants.TAG_AMOUNT, amount);
        c.add(EcrConstants.TAG_CURRENCY, currency);
        c.add(EcrConstants.TAG_RECEIPT, receipt);
        return c.getContainer();
    }
}
