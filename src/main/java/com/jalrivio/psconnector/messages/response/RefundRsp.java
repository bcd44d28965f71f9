/*
 * Holds the terminal's reply to a refund: the refunded amount, an optional receipt and the result
 * data kept by BaseResponse. decode turns a TLVContainer into this object and throws
 * MessageDecodeException when code, text, amount or request id is absent. encode rebuilds a
 * container tagged with TRX_REFUND, with the shared result fields first, then amount and receipt.
 * Both constructors pass the common fields straight to the base class and differ only in whether
 * extendedData is given.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class RefundRsp extends BaseResponse implements Message {

    /**
     * Required on decode, and always written by encode under TAG_AMOUNT.
     */
    private final long amount;
    private final String receipt;

    /**
     * Leaves extendedData null; use the other constructor when custom TLV bytes must travel with
     * the response.
     */
    public RefundRsp(long amount, long requestId, String code, String text, boolean result, String receipt) {
        super(result, code, text, requestId, null);
        this.amount = amount;
        this.receipt = receipt;
    }

    public RefundRsp(long amount, long requestId, String code, String text, boolean result, String receipt, byte[] extendedData) {
        super(result, code, text, requestId, extendedData);
        this.amount = amount;
        this.receipt = receipt;
    }

    public static RefundRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        // Boxed types let a missing tag show up as null, which the check below turns into a decode
        // failure.
        Long amount = decoder.getLong(EcrConstants.TAG_AMOUNT);
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        String code = decoder.getString(EcrConstants.TAG_RESPONSE_CODE);
        String text = decoder.getString(EcrConstants.TAG_MESSAGE);
        String receipt = decoder.getString(EcrConstants.TAG_RECEIPT);
        // Raw bytes under TAG_CUSTOM_TLV are read straight from the container without checks and
        // may be null.
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // The check must come before the constructor call, because passing a null Long where a
        // long is expected would throw NullPointerException during unboxing instead of
        // MessageDecodeException.
        if (code == null || text == null || amount == null || requestId == null) {
            throw new MessageDecodeException();
        }

        return new RefundRsp(amount, requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        // The operation tag comes first so that a reader of the container can tell that it holds a
        // refund reply.
        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_REFUND);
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
