package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

/**
 * Constructors come in pairs with and without a message. The forms without one pass null, so
 * encode leaves the message tag out.
 */
public class GetRecordRsp extends BaseResponse implements Message {
    private final long amount;
    private final int currency;
    private final String receipt;

    public GetRecordRsp(long amount, long crn, int currency, String rspCode, String message, boolean result, String receipt) {
        super(result, rspCode, message, crn, null);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }

    public GetRecordRsp(long amount, long crn, int currency, String rspCode, String message, boolean result, String receipt, byte[] customTlv) {
        super(result, rspCode, message, crn, customTlv);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }


    /**
     * This form takes no message. decode always uses the message form instead, passing whatever it
     * found, which may be null.
     */
    public GetRecordRsp(long amount, long crn, int currency, String rspCode, boolean result, String receipt) {
        super(result, rspCode, null, crn, null);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }

    public GetRecordRsp(long amount, long crn, int currency, String rspCode, boolean result, String receipt, byte[] customTlv) {
        super(result, rspCode, null, crn, customTlv);
        this.amount = amount;
        this.currency = currency;
        this. receipt = receipt;
    }

    public long getAmount() {
        return amount;
    }

    public int getCurrency() {
        return currency;
    }

    public String getReceipt() {
        return receipt;
    }

    public static GetRecordRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);

        Long amount = c.getLong(40962);
        Long crn = c.getLong(40961);
        Integer currency = c.getInt(40963);
        // A missing result throws here, before the required-field check.
        boolean result = parseResult(c.getInt(40964));
        String rspCode = c.getString(40972);
        String message = c.getString(40967);
        String receipt = c.getString(40968);
        byte[] customTlv = tlvContainer.get(40973);

        // Message is not required, matching the constructors that take none. Currency is required,
        // unlike the other amount-carrying responses.
        if (rspCode == null || amount == null || crn == null || currency == null) {
            throw new MessageDecodeException();
        }

        return new GetRecordRsp(amount, crn, currency, rspCode, message, result, receipt, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(40960, "GET_RECORD");
        encodeResultFields(c);
        c.add(40962, amount);
        // Currency sits under 40963, the same tag the requests use for it.
        c.add(40963, currency);
        c.add(40968, receipt);
        return c.getContainer();
    }
}
