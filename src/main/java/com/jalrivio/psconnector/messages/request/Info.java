/*
 * An info message that does not extend BaseRequest, so it has no CRN. It carries a code and value,
 * both required on decode, plus an optional message string and optional custom TLV bytes. encode
 * writes the optional parts only when they are non-null, so a decode of its output gives back the
 * same null fields.
 */
package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

public class Info implements Message {

    private final int code;
    private final String value;
    private final String message;
    private final byte[] customTlv;

    /**
     * The shorter constructors leave message and customTlv null, so encode omits those tags.
     */
    public Info(int code, String value) {
        this.code = code;
        this.value = value;
        this.message = null;
        this.customTlv = null;
    }

    public Info(int code, String value, String message) {
        this.code = code;
        this.value = value;
        this.message = message;
        this.customTlv = null;
    }

    public Info(int code, String value, String message, final byte[] customTlv) {
        this.code = code;
        this.value = value;
        this.message = message;
        this.customTlv = customTlv;
    }

    /**
     * The message and custom TLV may be absent and stay null, while code and value decide whether
     * decoding succeeds.
     */
    public static Info decode(final TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        final Integer code = tlvDataContainer.getInt(EcrConstants.TAG_CODE);
        final String value = tlvDataContainer.getString(EcrConstants.TAG_VALUE);
        final String message = tlvDataContainer.getString(EcrConstants.TAG_MESSAGE);
        final byte[] customTlv = container.get(EcrConstants.TAG_CUSTOM_TLV);

        // The single & evaluates both null tests; either one failing skips the return and reaches
        // the throw below.
        if ((code != null) & (value != null)) {
            return new Info(code, value, message, customTlv);
        }

        // Any container lacking code or value ends here, and MessageReqDecoder converts that into
        // a null result.
        throw new MessageDecodeException();
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        // Unlike the BaseRequest subclasses, no CRN is written, so the output holds only the
        // operation, code, value and any optional tags.
        output.add(EcrConstants.TAG_OPERATION, EcrConstants.TRX_INFO);

        output.add(EcrConstants.TAG_CODE, this.code);
        output.add(EcrConstants.TAG_VALUE, this.value);
        if (this.message != null) {
            output.add(EcrConstants.TAG_MESSAGE, this.message);
        }

        if (this.customTlv != null) {
            output.add(EcrConstants.TAG_CUSTOM_TLV, this.customTlv);
        }

        return output.getContainer();
    }

    public int getCode() {
        return this.code;
    }

    /**
     * This returns the stored array itself, the same reference passed to the constructor.
     */
    public byte[] getCustomTLV() {
        return this.customTlv;
    }

    public String getMessage() {
        return this.message;
    }

    public String getValue() {
        return this.value;
    }
}
