/*
 * Carries a void request identified by an int code and a string value, with an optional amount and
 * the crn. encode writes TRX_VOID, the inherited request fields, code and value, and adds the
 * amount tag only when an amount is set. decode mirrors this, so a void sent without an amount
 * comes back with a null amount rather than zero.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Void extends BaseRequest implements Message {
    private final int code;
    private final String value;
    /**
     * Boxed so that "no amount" stays distinct from an amount of 0.
     */
    private final Long amount;

    /**
     * This constructor and the next always pass null custom TLV bytes; only the five-argument
     * constructor carries them.
     */
    public Void(long crn, int code, String value) {
        super(crn, null);
        this.code = code;
        this.value = value;
        this.amount  = null;
    }

    public Void(long crn, int code, String value, Long amount) {
        super(crn, null);
        this.code = code;
        this.value = value;
        this.amount  = amount;
    }

    public Void(long crn, int code, String value, Long amount, byte[] customTlv) {
        super(crn, customTlv);
        this.code = code;
        this.value = value;
        this.amount  = amount;
    }

    public Long getAmount() {
        return amount;
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public static Void decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);
        Long crn = c.getLong(EcrConstants.TAG_CRN);
        Integer code = c.getInt(EcrConstants.TAG_CODE);
        String value = c.getString(EcrConstants.TAG_VALUE);
        // Read here but left out of the check below, so an absent amount simply stays null.
        Long amount = c.getLong(EcrConstants.TAG_AMOUNT);
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);

        // crn, code and value are required; amount and customTlv may be missing.
        if (crn == null || code == null || value == null) {
            throw new MessageDecodeException();
        }

        return new Void(crn, code, value, amount, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_VOID);
        encodeRequestFields(c);
        c.add(EcrConstants.TAG_CODE, code);
        c.add(EcrConstants.TAG_VALUE, value);
        // Omitting the tag when amount is null matches decode, which then reads null back again.
        if (amount != null) {
            c.add(EcrConstants.TAG_AMOUNT, amount);
        }
        return c.getContainer();
    }
}
