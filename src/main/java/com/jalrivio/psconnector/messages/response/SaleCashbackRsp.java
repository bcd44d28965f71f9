package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

/**
 * Sale-with-cashback response; the cashback is kept separate from the amount in its own tag,
 * 0xa00e.
 */
public class SaleCashbackRsp extends BaseResponse implements Message {

    private final long amount;
    private final long cashback;
    private final String receipt;

    public SaleCashbackRsp(long amount, long cashback, long requestId, String code, String text, boolean result, String receipt) {
        super(result, code, text, requestId, null);
        this.amount = amount;
        this.cashback = cashback;
        this.receipt = receipt;
    }

    public SaleCashbackRsp(long amount, long cashback, long requestId, String code, String text, boolean result, String receipt, byte[] extendedData) {
        super(result, code, text, requestId, extendedData);
        this.amount = amount;
        this.cashback = cashback;
        this.receipt = receipt;
    }

    /**
     * Both amount and cashback are required, along with request id, code and text; receipt and
     * extended data may be null.
     */
    public static SaleCashbackRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long amount = decoder.getLong(0xa002);
        Long cashback = decoder.getLong(0xa00e);
        Long requestId = decoder.getLong(0xa001);
        boolean result = parseResult(decoder.getInt(0xa004));
        String code = decoder.getString(0xa00c);
        String text = decoder.getString(0xa007);
        String receipt = decoder.getString(0xa008);
        byte[] extendedData = container.get(0xa00d);

        // Each of the four Long values is unboxed by the constructor call, so any null must be
        // caught here first.
        if (code == null || text == null || amount == null || requestId == null || cashback == null) {
            throw new MessageDecodeException();
        }

        return new SaleCashbackRsp(amount, cashback, requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        // The type name is "SALE_CASH", not the class name; decode does not read it.
        encoder.add(0xa000, "SALE_CASH");
        encodeResultFields(encoder);
        encoder.add(0xa002, amount);
        // Written straight after the amount, using the tag that decode reads for cashback.
        encoder.add(0xa00e, cashback);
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
     * @return the cashback
     */
    public long getCashback() {
        return cashback;
    }

    /**
     * @return the receipt
     */
    public String getReceipt() {
        return receipt;
    }
}
