package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

/**
 * Void response; its tag layout is the same as sale and refund, and only the 0xa000 type name
 * differs.
 */
public class VoidRsp extends BaseResponse implements Message {

    private final long amount;
    private final String receipt;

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

    /**
     * Amount, request id, code and text are required; receipt and extended data may be missing and
     * then stay null.
     */
    public static VoidRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long amount = decoder.getLong(0xa002);
        Long requestId = decoder.getLong(0xa001);
        boolean result = parseResult(decoder.getInt(0xa004));
        String code = decoder.getString(0xa00c);
        String text = decoder.getString(0xa007);
        String receipt = decoder.getString(0xa008);
        byte[] extendedData = container.get(0xa00d);

        // Checked before construction, because unboxing a null Long into the long parameters would
        // throw NullPointerException.
        if (code == null || text == null || amount == null || requestId == null) {
            throw new MessageDecodeException();
        }

        return new VoidRsp(amount, requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        // Decode never reads this tag, so the type name only serves whoever picks the decoder.
        encoder.add(0xa000, "VOID");
        encodeResultFields(encoder);
        encoder.add(0xa002, amount);
        encoder.add(0xa008, receipt);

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
