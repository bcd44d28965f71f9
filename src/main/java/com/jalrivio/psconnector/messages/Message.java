package com.jalrivio.psconnector.messages;

import com.jalrivio.psecr.tlv.TLVContainer;

/**
 * A request or response that writes itself into a TLV container.
 */
public interface Message {

    TLVContainer encode();
}
