/*
 * Holds the terminal's reply to a preauthorization void: an amount, an optional receipt text and
 * the common result data kept by BaseResponse. decode reads a TLVContainer through a
 * TLVDataContainer, rejects the message when a required tag is missing, and builds the object.
 * encode goes the other way: it writes the operation tag, then the shared result fields, then
 * amount and receipt. The fields here are final and set only in the constructors.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class PreauthVoidRsp extends BaseResponse implements Message {

    /**
     * Taken from TAG_AMOUNT; unlike receipt, it must be present for decode to succeed.
     */
    private final long amount;
    private final String receipt;

    /**
     * Builds a response with no extended data; decode uses the seven-argument form so that any
     * TAG_CUSTOM_TLV bytes are kept.
     */
    public PreauthVoidRsp(long amount, long requestId, String code, String text, boolean result, String receipt) {
        super(result, code, text, requestId, null);
        this.amount = amount;
        this.receipt = receipt;
    }

    public PreauthVoidRsp(long amount, long requestId, String code, String text, boolean result, String receipt, byte[] extendedData) {
        super(result, code, text, requestId, extendedData);
        this.amount = amount;
        this.receipt = receipt;
    }

    public static PreauthVoidRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        // Values are read as boxed Long and String so that a null can mark an absent tag; the
        // checks come only after every read.
        Long amount = decoder.getLong(EcrConstants.TAG_AMOUNT);
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        String code = decoder.getString(EcrConstants.TAG_RESPONSE_CODE);
        String text = decoder.getString(EcrConstants.TAG_MESSAGE);
        String receipt = decoder.getString(EcrConstants.TAG_RECEIPT);
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // Checking before construction keeps the Long-to-long unboxing of amount and requestId
        // from throwing NullPointerException. For example, a container that has every tag except
        // TAG_CRN ends here with MessageDecodeException, while a missing receipt is passed on as
        // null.
        if (code == null || text == null || amount == null || requestId == null) {
            throw new MessageDecodeException();
        }

        return new PreauthVoidRsp(amount, requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        // The operation tag marks which response type the container holds; decode here never reads
        // it back.
        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_PREAUTH_VOID);
        // The shared result fields from the base class are written before the fields specific to
        // this response.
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
