/*
 * Shared base for requests that carry a CRN and optional custom TLV bytes; subclasses pass both to
 * the constructor and call encodeRequestFields from their encode after writing the operation tag.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public abstract class BaseRequest {
    private final long crn;
    /**
     * This stores the array reference it is given and returns that same reference from
     * getCustomTLV, so changes to the array show up in later encodes.
     */
    private final byte[] customTlv;

    public BaseRequest(long crn, final byte[] customTlv) {
        this.crn = crn;
        this.customTlv = customTlv;
    }

    public void encodeRequestFields(final TLVDataContainer output) {
        output.add(EcrConstants.TAG_CRN, this.crn);
        // A null array means no custom tag is written at all, so a round trip keeps null as null.
        if (this.customTlv != null) {
            output.add(EcrConstants.TAG_CUSTOM_TLV, this.customTlv);
        }
    }

    public long getCrn() {
        return this.crn;
    }

    public byte[] getCustomTLV() {
        return this.customTlv;
    }
}
