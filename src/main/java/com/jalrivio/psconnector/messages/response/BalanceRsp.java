/*
 * Carries a balance response: an amount and receipt text on top of the result flag, response code,
 * message, crn and custom TLV held by BaseResponse. encode writes TRX_BALANCE, then the shared
 * fields through encodeResultFields, then amount and receipt. decode reads the same tags back and
 * turns the result integer into a boolean through parseResult.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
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

    public static BalanceRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);

        Long amount = c.getLong(EcrConstants.TAG_AMOUNT);
        Long crn = c.getLong(EcrConstants.TAG_CRN);
        // parseResult throws MessageDecodeException when the result tag is missing, so that case
        // fails here, before the null check below. A value of 1 gives true; 0 or any other number
        // gives false.
        boolean result = parseResult(c.getInt(EcrConstants.TAG_RESULT));
        String rspCode = c.getString(EcrConstants.TAG_RESPONSE_CODE);
        String message = c.getString(EcrConstants.TAG_MESSAGE);
        String receipt = c.getString(EcrConstants.TAG_RECEIPT);
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);

        // Response code, message, amount and crn are required. The receipt and the custom bytes
        // may be absent.
        if (rspCode == null || message == null || amount == null || crn == null) {
            throw new MessageDecodeException();
        }

        return new BalanceRsp(amount, crn, rspCode, message, result, receipt, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_BALANCE);
        // Shared result fields go directly after the operation tag and before the balance-specific
        // amount and receipt.
        encodeResultFields(c);
        c.add(EcrConstants.TAG_AMOUNT, amount);
        c.add(EcrConstants.TAG_RECEIPT, receipt);
        return c.getContainer();
    }
}
