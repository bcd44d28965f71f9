/*
 * Holds the terminal's reply to a sale with cashback: a sale amount and a separate cashback
 * amount, an optional receipt and the common result data. decode reads both amounts, requires them
 * along with the request id, code and text, and builds the object. encode writes TRX_SALE_CASH,
 * the shared result fields, then amount under TAG_AMOUNT, cashback under TAG_ADDITIONAL_AMOUNT,
 * then the receipt. The two amounts are stored and sent as they are; no code here adds them or
 * compares them.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class SaleCashbackRsp extends BaseResponse implements Message {

    private final long amount;
    /**
     * Kept apart from amount. For example, a decoded amount of 1500 with a cashback of 500 is
     * stored as 1500 and 500, and encode writes the same two numbers under their own tags.
     */
    private final long cashback;
    private final String receipt;

    /**
     * Argument order is amount, then cashback, then requestId; all three are long, so mixing them
     * up would still compile.
     */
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

    public static SaleCashbackRsp decode(TLVContainer container) throws MessageDecodeException {
        TLVDataContainer decoder = new TLVDataContainer(container);
        Long amount = decoder.getLong(EcrConstants.TAG_AMOUNT);
        // Cashback comes from TAG_ADDITIONAL_AMOUNT, the same tag encode uses for it, so an encode
        // followed by a decode keeps both amounts.
        Long cashback = decoder.getLong(EcrConstants.TAG_ADDITIONAL_AMOUNT);
        Long requestId = decoder.getLong(EcrConstants.TAG_CRN);
        boolean result = parseResult(decoder.getInt(EcrConstants.TAG_RESULT));
        String code = decoder.getString(EcrConstants.TAG_RESPONSE_CODE);
        String text = decoder.getString(EcrConstants.TAG_MESSAGE);
        String receipt = decoder.getString(EcrConstants.TAG_RECEIPT);
        byte[] extendedData = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // Five values are required here, one more than in the plain sale reply; a null in any of
        // them would otherwise fail as a NullPointerException when unboxed for the constructor.
        if (code == null || text == null || amount == null || requestId == null || cashback == null) {
            throw new MessageDecodeException();
        }

        return new SaleCashbackRsp(amount, cashback, requestId, code, text, result, receipt, extendedData);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer encoder = new TLVDataContainer();

        encoder.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_SALE_CASH);
        encodeResultFields(encoder);
        encoder.add(EcrConstants.TAG_AMOUNT, amount);
        // Written after amount, under its own tag.
        encoder.add(EcrConstants.TAG_ADDITIONAL_AMOUNT, cashback);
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
