/*
 * A report request holding a code and value string along with the BaseRequest CRN and optional
 * custom TLV. decode requires the CRN, code and value, and encode writes the operation tag, the
 * shared fields, then code and value.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Report extends BaseRequest implements Message {

    private final int code;
    private final String value;

    public Report(long crn, int code, String value) {
        super(crn, null);

        this.code = code;
        this.value = value;
    }

    public Report(long crn, int code, String value, final byte[] customTlv) {
        super(crn, customTlv);

        this.code = code;
        this.value = value;
    }

    /**
     * Code and value use TAG_CODE and TAG_VALUE, the same tags Info reads, and here the CRN is
     * also mandatory.
     */
    public static Report decode(final TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        final Long crn = tlvDataContainer.getLong(EcrConstants.TAG_CRN);
        final Integer code = tlvDataContainer.getInt(EcrConstants.TAG_CODE);
        final String value = tlvDataContainer.getString(EcrConstants.TAG_VALUE);

        final byte[] customTlv = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // For example, a container with CRN 4 and code 1 but no value string throws here, so
        // MessageReqDecoder returns null for it.
        if (crn == null || code == null || value == null) {
            throw new MessageDecodeException();
        }

        return new Report(crn, code, value, customTlv);
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        output.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_REPORT);
        encodeRequestFields(output);

        // Code and value follow the shared CRN fields. Unlike Info, value is always written and
        // there is no optional message tag.
        output.add(EcrConstants.TAG_CODE, this.code);
        output.add(EcrConstants.TAG_VALUE, this.value);

        return output.getContainer();
    }

    public int getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }
}
