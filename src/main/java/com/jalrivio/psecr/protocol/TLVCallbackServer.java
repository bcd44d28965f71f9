package com.jalrivio.psecr.protocol;

import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.tlv.TLVContainer;

/**
 * Serves the requests that arrive on a channel; the container it returns is sent back, null sends
 * nothing.
 */
public interface TLVCallbackServer {

    TLVContainer onRequest(TLVContainer request, int channel);

    void onError(PSECRException e);
}
