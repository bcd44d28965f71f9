/*
 * A preauthorisation request with amount and currency on top of the BaseRequest CRN and custom
 * TLV. decode rejects a container missing any of the three numeric fields, and encode writes the
 * operation, the shared fields, then amount and currency.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Preauth extends BaseRequest implements Message {

    private final long amount;
    private final int currency;

    public Preauth(long amount, long crn, int currency) {
        super(crn, null);

        this.amount = amount;
        this.currency = currency;
    }

    public Preauth(long amount, long crn, int currency, final byte[] customTlv) {
        super(crn, customTlv);

        this.amount = amount;
        this.currency = currency;
    }

    /**
     * Values are read as boxed Long and Integer so that an absent tag shows as null before
     * unboxing into the primitive fields.
     */
    public static Preauth decode(final TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        final Long amount = tlvDataContainer.getLong(EcrConstants.TAG_AMOUNT);
        final Long crn = tlvDataContainer.getLong(EcrConstants.TAG_CRN);
        final Integer currency = tlvDataContainer.getInt(EcrConstants.TAG_CURRENCY);

        final byte[] customTlv = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // For example, a container with CRN 3 and currency 1 but no amount makes amount null, so
        // this throws and MessageReqDecoder returns null.
        if (amount == null || crn == null || currency == null) {
            throw new MessageDecodeException();
        }

        return new Preauth(amount, crn, currency, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        output.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_PREAUTH);
        // The shared CRN and optional custom TLV come before the amount and currency, the same
        // layout as Completion and Refund.
        encodeRequestFields(output);

        output.add(EcrConstants.TAG_AMOUNT, this.amount);
        output.add(EcrConstants.TAG_CURRENCY, this.currency);

        return output.getContainer();
    }

    public long getAmount() {
        return this.amount;
    }

    public int getCurrency() {
        return this.currency;
    }
}
