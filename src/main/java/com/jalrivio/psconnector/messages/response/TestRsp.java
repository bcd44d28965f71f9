/*
 * Holds the terminal's reply to a test request, which carries only the result flag, the request id
 * and optional custom TLV bytes. decode requires just the request id and throws
 * MessageDecodeException without it. encode writes TRX_TEST and the shared result fields, with
 * nothing else.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class TestRsp extends BaseResponse implements Message {

    /**
     * Code and text are passed as null because a test reply has neither.
     */
    public TestRsp(long requestId, boolean result) {
        super(result, null, null, requestId, null);
    }

    public TestRsp(long requestId, boolean result, byte[] extendedData) {
        super(result, null, null, requestId, extendedData);
    }

    public static TestRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        // Custom TLV bytes are taken directly from the container and may be null.
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // The check must come before the constructor, which takes requestId as a long and would
        // fail on a null Long.
        if (requestId == null) {
            throw new MessageDecodeException();
        }

        return new TestRsp(requestId, result, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_TEST);
        encodeResultFields(encoder);

        return encoder.getContainer();
    }
}
