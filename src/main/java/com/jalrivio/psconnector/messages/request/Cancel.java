/*
 * A cancel request with no fields. encode writes a single TAG_CANCEL entry with value 1 and no
 * operation tag, so the operation-based dispatch in MessageReqDecoder has no case that reaches
 * this class.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Cancel implements Message {

    public Cancel() {
    }

    /**
     * The container is ignored, and every call returns a new Cancel without checking anything, so
     * this never throws despite its signature.
     */
    public static Cancel decode(final TLVContainer container) throws MessageDecodeException {
        return new Cancel();
    }

    @Override
    public TLVContainer encode() {
        final TLVDataContainer output = new TLVDataContainer();

        output.add(EcrConstants.TAG_CANCEL, 1);

        return output.getContainer();
    }
}
