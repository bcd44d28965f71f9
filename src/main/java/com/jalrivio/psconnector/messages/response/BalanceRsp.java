package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class BalanceRsp extends BaseResponse implements Message {
    private final long amount;
    private final String receipt;

    public BalanceRsp(long amount, long crn, String rspCode, String message, boolean result, String receipt) {
        super(result, rspCode, message, crn, null);
        this.amount = amount;
        this. receipt = receipt;
    }

    public BalanceRsp(long amount, long crn, String rspCode, String message, boolean result, String receipt, byte[] customTlv) {
        super(result, rspCode, message, crn, customTlv);
        this.amount = amount;
        this. receipt = receipt;
    }

    public long getAmount() {
        return amount;
    }

    public String getReceipt() {
        return receipt;
    }

    /**
     * parseResult throws when the result tag is missing, so that failure happens before the
     * required-field check below.
     */
    public static BalanceRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);

        Long amount = c.getLong(40962);
        Long crn = c.getLong(40961);
        boolean result = parseResult(c.getInt(40964));
        String rspCode = c.getString(40972);
        String message = c.getString(40967);
        String receipt = c.getString(40968);
        byte[] customTlv = tlvContainer.get(40973);

        // Response code, message, amount and crn are required. Receipt and the custom block may be
        // absent and stay null.
        if (rspCode == null || message == null || amount == null || crn == null) {
            throw new MessageDecodeException();
        }

        return new BalanceRsp(amount, crn, rspCode, message, result, receipt, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(40960, "BALANCE");
        // decode reads the shared result fields back from the same tags: 40964, 40972, 40967,
        // 40961 and 40973.
        encodeResultFields(c);
        c.add(40962, amount);
        c.add(40968, receipt);
        return c.getContainer();
    }
}
