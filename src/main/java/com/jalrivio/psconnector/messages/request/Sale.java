/*
 * Carries a sale request's amount, currency code and crn, and converts between this object and a
 * TLV container. encode writes the TRX_SALE operation tag, then the fields written by the
 * inherited encodeRequestFields, then amount and currency. decode reads the same tags back but
 * never looks at the operation tag, so the caller must already have chosen this class for the
 * container.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Sale extends BaseRequest implements Message {
    private final long amount;
    private final int currency;

    public Sale(long amount, long crn, int currency) {
        super(crn, null);
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * Custom TLV bytes are handed to BaseRequest unchanged; the shorter constructor passes null
     * instead.
     */
    public Sale(long amount, long crn, int currency, byte[] customTlv) {
        super(crn, customTlv);
        this.amount = amount;
        this.currency = currency;
    }

    public long getAmount() {
        return amount;
    }

    public int getCurrency() {
        return currency;
    }

    public static Sale decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);
        Long amount = c.getLong(EcrConstants.TAG_AMOUNT);
        Long crn = c.getLong(EcrConstants.TAG_CRN);
        Integer currency = c.getInt(EcrConstants.TAG_CURRENCY);
        // Custom TLV bytes are read straight from the raw container and are not part of the
        // required-field check below.
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);

        // Amount, crn and currency are all required. A container missing any one of them fails the
        // whole decode rather than yielding a partial Sale.
        if (amount == null || crn == null || currency == null) {
            throw new MessageDecodeException();
        }

        return new Sale(amount, crn, currency, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_SALE);
        encodeRequestFields(c);
        c.add(EcrConstants.TAG_AMOUNT, amount);
        c.add(EcrConstants.TAG_CURRENCY, currency);
        return c.getContainer();
    }
}
