/*
 * Holds the terminal's reply to a void: the voided amount, an optional receipt and the common
 * result data. decode reads the values from a TLVContainer, requires amount, request id, code and
 * text, and keeps any custom TLV bytes. encode writes TRX_VOID, the shared result fields, then
 * amount and receipt. The layout matches the preauthorization void reply and differs only in the
 * operation tag.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class VoidRsp extends BaseResponse implements Message {

    /**
     * Taken from TAG_AMOUNT and required by decode.
     */
    private final long amount;
    private final String receipt;

    /**
     * Builds a response with null extendedData; decode uses the longer form.
     */
    public VoidRsp(long amount, long requestId, String code, String text, boolean result, String receipt) {
        super(result, code, text, requestId, null);
        this.amount = amount;
        this.receipt = receipt;
    }

    public VoidRsp(long amount, long requestId, String code, String text, boolean result, String receipt, byte[] extendedData) {
        super(result, code, text, requestId, extendedData);
        this.amount = amount;
        this.receipt = receipt;
    }

    public static VoidRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        // Boxed reads let a missing tag show up as null, so nothing is unboxed until after the
        // check below.
        Long amount = decoder.getLong(EcrConstants.TAG_AMOUNT);
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        String code = decoder.getString(EcrConstants.TAG_RESPONSE_CODE);
        String text = decoder.getString(EcrConstants.TAG_MESSAGE);
        String receipt = decoder.getString(EcrConstants.TAG_RECEIPT);
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // A missing amount or request id would otherwise surface as a NullPointerException in the
        // constructor call; a missing receipt does not stop decoding.
        if (code == null || text == null || amount == null || requestId == null) {
            throw new MessageDecodeException();
        }

        return new VoidRsp(amount, requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        // TRX_VOID is the only thing that tells this container apart from a preauthorization void
        // reply, whose other tags are the same.
        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_VOID);
        encodeResultFields(encoder);
        encoder.add(EcrConstants.TAG_AMOUNT, amount);
        encoder.add(EcrConstants.TAG_RECEIPT, receipt);

        return encoder.getContainer();
    }

    /**
     * @return the amount
     */
    public long getAmount() {
        return amount;
    }

    /**
     * @return the receipt
     */
    public String getReceipt() {
        return receipt;
    }
}
