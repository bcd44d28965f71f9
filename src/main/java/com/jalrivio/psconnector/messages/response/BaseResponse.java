/*
 * Holds the fields shared by the response classes that extend it: the result flag, response code,
 * message, crn and custom TLV bytes. encodeResultFields writes these fields, and subclasses call
 * it right after adding their operation tag. parseResult turns the result tag back into a boolean
 * inside each subclass's decode.
 */
package com.jalrivio.psconnector.messages.response;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public abstract class BaseResponse {
    private final String rspCode;
    private final String message;
    private final boolean result;
    private final long crn;
    private final byte[] customTlv;

    public BaseResponse(boolean result, String rspCode, String message, long crn, byte[] customTlv) {
        this.rspCode = rspCode;
        this.message = message;
        this.result = result;
        this.crn = crn;
        this.customTlv = customTlv;
    }

    public String getRspCode() {
        return rspCode;
    }

    public boolean getResult() {
        return result;
    }

    public long getCrn() {
        return crn;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getCustomTLV() {
        return customTlv;
    }

    /**
     * result is written as the integer 1 or 0. Null rspCode, message and customTlv are skipped,
     * while result and crn are written every time.
     */
    public void encodeResultFields(TLVDataContainer c) {
        c.add(EcrConstants.TAG_RESULT, result ? 1 : 0);
        if (rspCode != null) {
            c.add(EcrConstants.TAG_RESPONSE_CODE, rspCode);
        }
        if (message != null) {
            c.add(EcrConstants.TAG_MESSAGE, message);
        }
        c.add(EcrConstants.TAG_CRN, crn);
        if (customTlv != null) {
            c.add(EcrConstants.TAG_CUSTOM_TLV, customTlv);
        }
    }

    /**
     * A null argument (tag absent) throws MessageDecodeException. Otherwise only exactly 1 maps to
     * true: 1 gives true, while 0 and 2 both give false. This lets the 1 or 0 from
     * encodeResultFields round-trip.
     */
    public static boolean parseResult(Integer intResult) {
        if (intResult == null) {
            throw new MessageDecodeException();
        }

        return intResult == 1;
    }
}
