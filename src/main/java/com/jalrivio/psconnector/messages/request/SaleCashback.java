/*
 * Carries a sale-with-cashback request made of a purchase amount, a cashback amount, a currency
 * code and the crn, and converts it to and from a TLV container. encode writes the TRX_SALE_CASH
 * operation tag, then the inherited request fields, then amount, currency and finally cashback.
 * decode reads those tags back without checking the operation tag. The two amounts stay separate:
 * nothing here adds or compares them.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class SaleCashback extends BaseRequest implements Message {
    private final long amount;
    /**
     * Travels under TAG_ADDITIONAL_AMOUNT, so encode and decode must both use that tag for the
     * cashback value.
     */
    private final long cashback;
    private final int currency;

    public SaleCashback(long amount, long cashback, long crn, int currency) {
        super(crn, null);
        this.amount = amount;
        this.cashback = cashback;
        this.currency = currency;
    }

    public SaleCashback(long amount, long cashback, long crn, int currency, byte[] customTlv) {
        super(crn, customTlv);
        this.amount = amount;
        this.cashback = cashback;
        this.currency = currency;
    }

    public long getAmount() {
        return amount;
    }

    public long getCashback() {
        return cashback;
    }

    public int getCurrency() {
        return currency;
    }

    public static SaleCashback decode(TLVContainer tlvContainer) throws MessageDecodeException {
        TLVDataContainer c = new TLVDataContainer(tlvContainer);
        Long amount = c.getLong(EcrConstants.TAG_AMOUNT);
        // The cashback value comes from TAG_ADDITIONAL_AMOUNT, the same tag encode writes it
        // under.
        Long cashback = c.getLong(EcrConstants.TAG_ADDITIONAL_AMOUNT);
        Long crn = c.getLong(EcrConstants.TAG_CRN);
        Integer currency = c.getInt(EcrConstants.TAG_CURRENCY);
        byte[] customTlv = tlvContainer.get(EcrConstants.TAG_CUSTOM_TLV);

        // All four values (amount, cashback, crn and currency) are required. customTlv stays
        // optional and is passed through even when absent.
        if (amount == null || crn == null || currency == null || cashback == null) {
            throw new MessageDecodeException();
        }

        return new SaleCashback(amount, cashback, crn, currency, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer c = new TLVDataContainer();
        c.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_SALE_CASH);
        encodeRequestFields(c);
        c.add(EcrConstants.TAG_AMOUNT, amount);
        c.add(EcrConstants.TAG_CURRENCY, currency);
        c.add(EcrConstants.TAG_ADDITIONAL_AMOUNT, cashback);
        return c.getContainer();
    }
}
