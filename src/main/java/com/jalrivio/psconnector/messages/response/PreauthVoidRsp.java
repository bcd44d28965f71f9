package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

/**
 * Response to a preauthorisation void, carried as TLV tags; decode and encode use the same tag for
 * each field.
 */
public class PreauthVoidRsp extends BaseResponse implements Message {

    private final long amount;
    private final String receipt;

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

    /**
     * Amount, request id, code and text are required; receipt and extended data may be missing and
     * then stay null.
     */
    public static PreauthVoidRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long amount = decoder.getLong(0xa002);
        Long requestId = decoder.getLong(0xa001);
        boolean result = parseResult(decoder.getInt(0xa004));
        String code = decoder.getString(0xa00c);
        String text = decoder.getString(0xa007);
        String receipt = decoder.getString(0xa008);
        byte[] extendedData = container.get(0xa00d);

        // Checked before the constructor call, because unboxing a null Long into a long parameter
        // would throw NullPointerException instead of MessageDecodeException.
        if (code == null || text == null || amount == null || requestId == null) {
            throw new MessageDecodeException();
        }

        return new PreauthVoidRsp(amount, requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        // Tag 0xa000 names the message type; decode never reads it, so the caller has already
        // chosen this class.
        encoder.add(0xa000, "PREAUTH_VOID");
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
