package com.jalrivio.psconnector.messages.request;

import com.jalrivio.psconnector.messages.Message;
import com.jalrivio.psconnector.messages.exception.MessageDecodeException;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

/**
 * Info message: a code and a text value, with optional message and custom TLV. Unlike the
 * BaseRequest types it has no crn.
 */
public class Info implements Message {

    private final int code;
    private final String value;
    private final String message;
    private final byte[] customTlv;

    /**
     * The shorter constructors leave the message and custom TLV null, so encode omits those tags.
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
     * Code and value are required, otherwise MessageDecodeException is thrown. Message and custom
     * TLV may be absent.
     */
    public static Info decode(final TLVContainer container) throws MessageDecodeException {
        TLVDataContainer tlvDataContainer = new TLVDataContainer(container);

        final Integer code = tlvDataContainer.getInt(40965);
        final String value = tlvDataContainer.getString(40966);
        final String message = tlvDataContainer.getString(40967);
        final byte[] customTlv = container.get(40973);

        if ((code != null) & (value != null)) {
            return new Info(code, value, message, customTlv);
        }

        throw new MessageDecodeException();
    }

    @Override
    public TLVContainer encode() {
        TLVDataContainer output = new TLVDataContainer();

        output.add(40960, "INFO");

        output.add(40965, this.code);
        output.add(40966, this.value);
        // Optional fields are written only when set, so decoding the output gives them back as
        // absent.
        if (this.message != null) {
            output.add(40967, this.message);
        }

        if (this.customTlv != null) {
            output.add(40973, this.customTlv);
        }

        return output.getContainer();
    }

    public int getCode() {
        return this.code;
    }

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
