package com.jalrivio.psecr.tlv;

import com.jalrivio.psecr.exceptions.PSECRInvalidParamsException;

/**
 * Packs a TLVContainer into bytes and back.
 */
public interface TlvParser {

    byte[] pack(TLVContainer container);

    TLVContainer unpack(byte[] source) throws PSECRInvalidParamsException;
}
