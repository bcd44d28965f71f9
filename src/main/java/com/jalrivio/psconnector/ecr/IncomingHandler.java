package com.jalrivio.psconnector.ecr;

import com.jalrivio.psecr.tlv.TLVContainer;

/**
 * The terminal's answer to what the cash register asks of it.
 */
public interface IncomingHandler {

    /**
     * @return true to approve the transaction request
     */
    boolean onRequest(TLVContainer request);

    void onCancel();
}
