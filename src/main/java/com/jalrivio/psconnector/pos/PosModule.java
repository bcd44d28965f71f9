/*
 * Starts POS transactions through a PSECRConnector and routes the POS's later answers back to the
 * caller. start sends the transaction request synchronously. When the POS answers with an OK
 * status, start stores the caller's ResponseCallback. The POS then pushes the result on the
 * incoming channel, where onRequest hands it to that callback once and clears it. The module is
 * registered as server callback on the incoming and dialog channels, and every POS request it
 * receives is answered with an approved or rejected status container. callbackMutex guards
 * responseCallback across start, onRequest and onError, which run on different threads.
 */
package com.jalrivio.psconnector.pos;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psconnector.messages.request.Cancel;
import com.jalrivio.psecr.exceptions.PSECRConnectionException;
import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.exceptions.PSECRTimeoutException;
import com.jalrivio.psecr.protocol.PSECRConnector;
import com.jalrivio.psecr.protocol.TLVCallbackServer;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosModule implements TLVCallbackServer {

    /**
     * Package-private so CancelCallback logs through the same logger.
     */
    static final Logger log = LoggerFactory.getLogger(PosModule.class);
    /**
     * Milliseconds, since the connector applies it with TimeUnit.MILLISECONDS; used for both the
     * start request and the cancel request.
     */
    private static final int DEFAULT_TIMEOUT = 5000;
    private final PSECRConnector connector;
    private final Object callbackMutex = new Object();
    private DialogCallback dialogCallback = null;
    /**
     * Set only after the POS accepts a start request with STATUS_OK, and cleared once a result or
     * error is delivered; null means incoming results are rejected.
     */
    private ResponseCallback responseCallback = null;
    /**
     * Covers only the synchronous part of start, so a second concurrent start returns InProgress
     * instead of sending another request.
     */
    private final AtomicBoolean inProgress = new AtomicBoolean(false);

    public PosModule(PSECRConnector connector) {
        this.connector = connector;
        // A failed registration is only logged: the module is still built, but a channel whose
        // registration failed delivers no requests here.
        try {
            connector.setTLVCallback(this, EcrConstants.INCOMING_CHANNEL);
            connector.setTLVCallback(this, EcrConstants.DIALOG_CHANNEL);
        } catch (PSECRException e) {
            log.warn("Failed set callback.", e);
        }
    }

    // Tag 45069 carries the result status
    private TLVContainer getApproved() {
        TLVDataContainer response = new TLVDataContainer();
        response.add(EcrConstants.TAG_STATUS, EcrConstants.STATUS_OK);
        return response.getContainer();
    }

    /**
     * Same shape as getApproved but with STATUS_REJECTED; used for every refused or unknown POS
     * request.
     */
    private TLVContainer getRejected() {
        TLVDataContainer response = new TLVDataContainer();
        response.add(EcrConstants.TAG_STATUS, EcrConstants.STATUS_REJECTED);
        return response.getContainer();
    }

    /**
     * Every dialog request is refused; the container's contents are not read.
     */
    private TLVContainer processDialog(TLVDataContainer container) {
        return getRejected();
    }

    /**
     * Returns once the Cancel request is sent; CancelCallback later logs the answer, or an error
     * after DEFAULT_TIMEOUT. A send failure, such as a busy cancel channel, is printed and not
     * passed to the caller.
     */
    public void cancel() {
        TLVContainer container = new Cancel().encode();
        try {
            connector.execute(container, EcrConstants.CANCEL_CHANNEL, new CancelCallback(), DEFAULT_TIMEOUT);
        } catch (PSECRException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        connector.close();
    }

    @Override
    public void onError(PSECRException e) {
        // Called by the connector when a registered channel subscription fails, and by start after
        // a failed request; a pending transaction ends with UnexpectedError, and later results are
        // then rejected.
        synchronized (callbackMutex) {
            if (responseCallback != null) {
                responseCallback.onInternalError(ResultType.UnexpectedError, e.getMessage());
                responseCallback = null;
            }
        }
    }

    @Override
    public TLVContainer onRequest(TLVContainer tlv, int channelId) {
        log.info("Incoming data from POS on channel {}", channelId);

        // Wrapped only for tag lookups; a result callback receives the untouched tlv.
        TLVDataContainer container = new TLVDataContainer(tlv);

        // Dispatch is by arrival channel; any channel other than dialog and incoming falls through
        // to the final rejection.
        if (channelId == EcrConstants.DIALOG_CHANNEL) {
            return processDialog(container);
        } else if (channelId == EcrConstants.INCOMING_CHANNEL) {
            String operation = container.getString(EcrConstants.TAG_OPERATION);

            switch (operation) {
                // All these operation codes are handled alike: the request is taken as the
                // transaction result.
                case EcrConstants.TRX_REFUND:
                case EcrConstants.TRX_REPORT:
                case EcrConstants.TRX_SETTLE:
                case EcrConstants.TRX_UPDATE:
                case EcrConstants.TRX_SALE_CASH:
                case EcrConstants.TRX_CARD_VERIFICATION:
                case EcrConstants.TRX_PREAUTH_VOID:
                case EcrConstants.TRX_COMPLETION:
                case EcrConstants.TRX_GET_RECORD:
                case EcrConstants.TRX_PING:
                case EcrConstants.TRX_SALE:
                case EcrConstants.TRX_TEST:
                case EcrConstants.TRX_VOID:
                case EcrConstants.TRX_LOGON:
                case EcrConstants.TRX_BALANCE:
                case EcrConstants.TRX_PREAUTH:
                case EcrConstants.TRX_MENU_NAVIGATOR:
                    //send incoming data to listener
                    synchronized (callbackMutex) {
                        // Clearing the callback under the mutex makes it single-use, so a second
                        // result for the same transaction is rejected.
                        if (responseCallback != null) {
                            responseCallback.onComplete(tlv);
                            responseCallback = null;
                            return getApproved();
                        } else {
                            log.info("Reject message because ECR not in transaction mode");
                        }
                    }
                    break;
                case EcrConstants.TRX_INFO:
                    // timer update from POS, accepted only during a transaction
                    if (container.getInt(EcrConstants.TAG_CODE) == EcrConstants.CODE_NEW_TIMEOUT) {
                        String timeoutValue = container.getString(EcrConstants.TAG_VALUE);
                        // Only an all-digit value is accepted: "30" reaches onTimerUpdate as 30,
                        // while "-5", an empty value or a missing value end in a rejection.
                        if (timeoutValue != null && timeoutValue.matches("\\d+")) {
                            synchronized (callbackMutex) {
                                if (responseCallback != null) {
                                    int timeout = Integer.parseInt(timeoutValue);
                                    // Unlike a result, a timer update keeps the callback, so the
                                    // transaction stays open.
                                    responseCallback.onTimerUpdate(timeout);
                                    log.info("Timeout approved on ECR side");
                                    return getApproved();
                                } else {
                                    log.info("Reject message because ECR not in transaction mode");
                                }
                            }
                        }
                    }
                    break;
                default:
                    log.warn("Invalid operation type: {}", operation);
                    log.info("Unknown request.");
                    return getRejected();
            }
            // Reached after a break: a result or timer update with no transaction pending, or a
            // TRX_INFO that is not a valid new-timeout update.
            return getRejected();
        }

        log.info("Unknown request.");
        return getRejected();
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }

    /**
     * NoError means the POS accepted and the result will arrive later through the callback; no
     * other return stores the callback.
     */
    public ResultType start(TLVContainer data, ResponseCallback callback) {

        if (!inProgress.compareAndSet(false, true)) {
            log.debug("Pos module is busy");
            return ResultType.InProgress;
        }

        try {
            // open() closes the connector before reopening, so it is called only when the
            // transport is down.
            if (!connector.isConnected()) {
                connector.open();
            }

            log.info("Send request to start transaction");

            // The mutex is held across the blocking execute, so onRequest waits until the status
            // is read and, on OK, the callback is stored; a result pushed right after the OK
            // therefore finds it.
            synchronized (callbackMutex) {
                TLVContainer responseTlv = connector.execute(data, EcrConstants.TRANSACTION_CHANNEL, DEFAULT_TIMEOUT);
                TLVDataContainer response = new TLVDataContainer(responseTlv);

                // Example: STATUS_BUSY returns PosBusy and leaves any earlier responseCallback as
                // it was.
                Integer status = response.getInt(EcrConstants.TAG_STATUS);
                log.info("Response for request received with status {}", status);
                switch (status) {
                    case EcrConstants.STATUS_OK:
                        responseCallback = callback;
                        return ResultType.NoError;
                    case EcrConstants.STATUS_BUSY:
                        return ResultType.PosBusy;
                    default:
                        log.info("Unexpected status value: {}", status);
                        return ResultType.UnexpectedError;
                }
            }
        } catch (PSECRException e) {
            log.debug("Request failed: {}", e.getMessage());
            // A transaction still pending from an earlier start() is ended with this error, under
            // the mutex, so its caller is told.
            onError(e);

            // Checked in this order; any other PSECRException maps to UnexpectedError.
            if (e instanceof PSECRConnectionException) {
                return ResultType.ConnectionError;
            }
            if (e instanceof PSECRTimeoutException) {
                return ResultType.ResponseTimeout;
            }

            log.warn("Unexpected exception.", e);
            return ResultType.UnexpectedError;
        } finally {
            // Cleared on every path, NoError included, so inProgress does not span the wait for
            // the POS result.
            inProgress.set(false);
        }
    }

}
