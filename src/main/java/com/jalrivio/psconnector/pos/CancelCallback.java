/*
 * Receives the outcome of an asynchronous cancel request and only logs it: one message for any
 * error, another for any response.
 */
package com.jalrivio.psconnector.pos;

import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.protocol.TLVCallbackClient;
import com.jalrivio.psecr.tlv.TLVContainer;

public final class CancelCallback implements TLVCallbackClient {
    @Override
    public final void onError(PSECRException e){
        PosModule.log.info("Pos don't respond");
    }

    @Override
    public final void onResponse(TLVContainer response){
        PosModule.log.info("Cancel processed");
    }
}
