/*
 * Holds the terminal's reply to a settlement: a receipt and the common result data, with no
 * amount. decode requires request id, code and text, leaves receipt and custom TLV bytes optional,
 * and builds the object. encode writes TRX_SETTLE, the shared result fields and the receipt.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class SettleRsp extends BaseResponse implements Message {

    private final String receipt;

    /**
     * The argument list starts at requestId because there is no amount field.
     */
    public SettleRsp(long requestId, String code, String text, boolean result, String receipt) {
        super(result, code, text, requestId, null);
        this.receipt = receipt;
    }

    public SettleRsp(long requestId, String code, String text, boolean result, String receipt, byte[] extendedData) {
        super(result, code, text, requestId, extendedData);
        this.receipt = receipt;
    }

    public static SettleRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        // Only requestId is unboxed later, so it is the only read value whose null would otherwise
        // throw NullPointerException.
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        String code = decoder.getString(EcrConstants.TAG_RESPONSE_CODE);
        String text = decoder.getString(EcrConstants.TAG_MESSAGE);
        String receipt = decoder.getString(EcrConstants.TAG_RECEIPT);
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // code and text are required here as well, even though they are stored as references and
        // would not fail on null by themselves.
        if (code == null || requestId == null || text == null) {
            throw new MessageDecodeException();
        }

        return new SettleRsp(requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_SETTLE);
        encodeResultFields(encoder);
        // No amount tag is written, matching the absence of an amount field.
        encoder.add(EcrConstants.TAG_RECEIPT, receipt);

        return encoder.getContainer();
    }

    /**
     * @return the receipt
     */
    public String getReceipt() {
        return receipt;
    }
}
