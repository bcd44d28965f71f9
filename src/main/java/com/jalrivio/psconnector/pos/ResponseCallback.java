package com.jalrivio.psconnector.pos;

import com.jalrivio.psecr.tlv.TLVContainer;

/**
 * Receives the outcome of a transaction that PosModule.start began.
 */
public interface ResponseCallback {

    void onComplete(TLVContainer response);

    void onInternalError(ResultType type, String message);

    void onTimerUpdate(int timeout);
}
