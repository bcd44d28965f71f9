/*
 * Holds the terminal's reply to an update request: a result flag, a request id, a response code, a
 * message text and optional custom TLV bytes. decode requires the code and request id but, unlike
 * most replies here, accepts a missing text. encode writes TRX_UPDATE and the shared result
 * fields.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class UpdateRsp extends BaseResponse implements Message {

    /**
     * Code and text are passed to the base class; text may be null when the object comes from
     * decode.
     */
    public UpdateRsp(long requestId, String code, String text, boolean result) {
        super(result, code, text, requestId, null);
    }

    public UpdateRsp(long requestId, String code, String text, boolean result, byte[] extendedData) {
        super(result, code, text, requestId, extendedData);
    }

    public static UpdateRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        String code = decoder.getString(EcrConstants.TAG_RESPONSE_CODE);
        // Text is read but not checked below, so a container without TAG_MESSAGE still decodes and
        // text stays null.
        String text = decoder.getString(EcrConstants.TAG_MESSAGE);
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // Only code and requestId are required; requestId must be checked here because it is
        // unboxed when passed to the constructor.
        if (code == null || requestId == null) {
            throw new MessageDecodeException();
        }

        return new UpdateRsp(requestId, code, text, result, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_UPDATE);
        // The shared result fields are the whole body; there are no fields specific to this reply.
        encodeResultFields(encoder);

        return encoder.getContainer();
    }
}
