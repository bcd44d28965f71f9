/*
 * Holds the terminal's reply to a report request, which carries a receipt but no response code or
 * message text. decode needs only the request id, takes the result through parseResult, and keeps
 * any receipt and custom TLV bytes. encode writes TRX_REPORT, the shared result fields and the
 * receipt.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class ReportRsp extends BaseResponse implements Message {

    private final String receipt;

    public ReportRsp(long requestId, boolean result, String receipt) {
        // Code and text are always passed as null, because this reply type never reads or stores
        // them.
        super(result, null, null, requestId, null);
        this.receipt = receipt;
    }

    public ReportRsp(long requestId, boolean result, String receipt, byte[] extendedData) {
        super(result, null, null, requestId, extendedData);
        this.receipt = receipt;
    }

    public static ReportRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        // Receipt is optional; if the tag is absent it stays null and the decode still succeeds.
        String receipt = decoder.getString(EcrConstants.TAG_RECEIPT);
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // requestId is the only value checked here, and its check also guards the unboxing into
        // the long constructor parameter.
        if (requestId == null) {
            throw new MessageDecodeException();
        }

        return new ReportRsp(requestId, result, receipt, extendedData);

    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_REPORT);
        encodeResultFields(encoder);
        // No amount tag is written, matching decode, which reads none.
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
