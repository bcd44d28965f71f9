/*
 * Carries a logon response: optional receipt text on top of the result flag, response code,
 * message, crn and custom TLV held by BaseResponse. encode writes TRX_LOGON, then the shared
 * fields through encodeResultFields, then the receipt. decode reads these tags back and converts
 * the result integer with parseResult.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class LogonRsp extends BaseResponse implements Message {
    private final String receipt;
    /**
     * The shortest form sets the receipt to null and passes no custom bytes.
     */
    public LogonRsp(long crn, String rspCode, String message, boolean result) {
        super(result, rspCode, message, crn, null);
        this.receipt = null;
    }

    public LogonRsp(long crn, String rspCode, String message, boolean result, String receipt) {
        super(result, rspCode, message, crn, null);
        this.receipt = receipt;
    }

    public LogonRsp(long crn, String rspCode, String message, boolean result, String receipt, byte[] customTlv) {
        super(result, rspCode, message, crn, customTlv);
        this.receipt = receipt;
    }

    public String getReceipt() {
        return receipt;
    }

    public static LogonRsp decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);

        Long crn = c.getLong(EcrConstants.TAG_CRN);
        // parseResult throws MessageDecodeException when the result tag is missing, before the
        // check below. A value of 1 gives true; 0 or any other number gives false.
        boolean result = parseResult(c.getInt(EcrConstants.TAG_RESULT));
        String rspCode = c.getString(EcrConstants.TAG_RESPONSE_CODE);
        String message = c.getString(EcrConstants.TAG_MESSAGE);
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);
        String receipt = c.getString(EcrConstants.TAG_RECEIPT);

        // Response code, message and crn are required. The receipt is read but not checked, so it
        // may come back null.
        if (rspCode == null || message == null || crn == null) {
            throw new MessageDecodeException();
        }

        return new LogonRsp(crn, rspCode, message, result, receipt, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_LOGON);
        encodeResultFields(c);
        c.add(EcrConstants.TAG_RECEIPT, receipt);
        return c.getContainer();
    }
}
