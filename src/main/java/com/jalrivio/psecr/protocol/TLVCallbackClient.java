package com.jalrivio.psecr.protocol;

import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.tlv.TLVContainer;

/**
 * Receives the reply to a request sent without waiting, or the error that ended it.
 */
public interface TLVCallbackClient {

    void onResponse(TLVContainer response);

    void onError(PSECRException e);
}
