/*
 * Sits between a PSECRConnector and the application: it answers requests the terminal sends and
 * sends the application's own requests. Incoming transaction and cancel requests arrive through
 * onRequest, which consults the IncomingHandler and a busy flag and replies with a one-tag status
 * container. The application must call setIncomingHandler before requests can arrive, keep the
 * busy flag current through setBusy, and open the connector before calling request. onRequest
 * never changes the busy flag itself.
 */
package com.jalrivio.psconnector.ecr;

import com.jalrivio.psconnector.EcrConstants;
import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.protocol.PSECRConnector;
import com.jalrivio.psecr.protocol.TLVCallbackServer;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TLVDataContainer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EcrModule implements TLVCallbackServer {

    private static final Logger log = LoggerFactory.getLogger(EcrModule.class);
    private final PSECRConnector connector;

    private IncomingHandler incomingHandler;
    private boolean busy;

    public EcrModule(PSECRConnector connector) {
        this.connector = connector;
        try {
            // Registration failures are only printed, so a module can exist without receiving any
            // requests.
            this.connector.setTLVCallback(this, EcrConstants.TRANSACTION_CHANNEL);
            this.connector.setTLVCallback(this, EcrConstants.CANCEL_CHANNEL);
        } catch (PSECRException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three reply builders produces a container holding only TAG_STATUS with a
     * different status value.
     */
    private TLVContainer getApproved() {
        TLVDataContainer container = new TLVDataContainer();
        container.add(EcrConstants.TAG_STATUS, EcrConstants.STATUS_OK);
        return container.getContainer();
    }

    private TLVContainer getBusyResponse() {
        TLVDataContainer container = new TLVDataContainer();
        container.add(EcrConstants.TAG_STATUS, EcrConstants.STATUS_BUSY);
        return container.getContainer();
    }

    private TLVContainer getRejected() {
        TLVDataContainer container = new TLVDataContainer();
        container.add(EcrConstants.TAG_STATUS, EcrConstants.STATUS_REJECTED);
        return container.getContainer();
    }

    public void close() {
        connector.close();
    }

    public boolean isConnected() {
        return connector.isConnected();
    }

    @Override
    public void onError(PSECRException e) {
        log.warn("Transport exception ", e);
    }

    @Override
    public TLVContainer onRequest(TLVContainer container, int ch) {
        log.info("Incoming request on channel {}", ch);
        // A cancel is approved when TAG_CANCEL is present, and the handler is notified before the
        // reply is built; otherwise it is rejected without notifying the handler.
        if (ch == EcrConstants.CANCEL_CHANNEL) {
            if (container.get(EcrConstants.TAG_CANCEL) != null) {
                // With no handler set, this call and the onRequest call below throw
                // NullPointerException.
                incomingHandler.onCancel();
                return getApproved();
            }
            return getRejected();
        }
        log.info("Transaction request received");
        // The busy check comes before the handler, so while busy the handler is never asked and
        // the reply is STATUS_BUSY.
        if (!busy) {
            if (incomingHandler.onRequest(container)) {
                log.info("Transaction start approved");
                return getApproved();
            }
            log.info("Transaction start rejected");
            return getRejected();
        }
        log.info("Pos is busy");
        return getBusyResponse();
    }

    public void open() throws PSECRException {
        connector.open();
    }

    /**
     * Outgoing requests use INCOMING_CHANNEL, separate from the channels this module listens on,
     * and wait up to timeout for the reply.
     */
    public TLVContainer request(TLVContainer dataContainer, int timeout) throws PSECRException {
        return connector.execute(dataContainer, EcrConstants.INCOMING_CHANNEL, timeout);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setIncomingHandler(IncomingHandler incomingHandler) {
        this.incomingHandler = incomingHandler;
    }

}
