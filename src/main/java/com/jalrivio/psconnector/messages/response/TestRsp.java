package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

/**
 * Test response; it holds only the request id, result and optional extended data, and code and
 * text are always null.
 */
public class TestRsp extends BaseResponse implements Message {

    public TestRsp(long requestId, boolean result) {
        super(result, null, null, requestId, null);
    }

    public TestRsp(long requestId, boolean result, byte[] extendedData) {
        super(result, null, null, requestId, extendedData);
    }

    /**
     * Only the request id is required; code, text and receipt tags are not read.
     */
    public static TestRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long requestId = decoder.getLong(0xa001);
        boolean result = parseResult(decoder.getInt(0xa004));
        byte[] extendedData = container.get(0xa00d);

        if (requestId == null) {
            throw new MessageDecodeException();
        }

        return new TestRsp(requestId, result, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        // Beyond the type name, only the base result fields are written.
        encoder.add(0xa000, "TEST");
        encodeResultFields(encoder);

        return encoder.getContainer();
    }
}
