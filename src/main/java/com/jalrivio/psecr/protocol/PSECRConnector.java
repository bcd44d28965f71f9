/*
 * Multiplexes TLV requests and responses over one PSECRTransport, keyed by channel number. Bytes
 * the transport hands to onReceived are published on one PublishSubject, and each consumer filters
 * it by channel. execute subscribes, sends the packed request and takes the first reply, either
 * blocking or through a TLVCallbackClient. setTLVCallback keeps a long-lived subscriber that
 * passes each incoming request to a TLVCallbackServer and sends back its reply. The external set
 * marks channels owned by a server callback and internal marks channels with a request in flight;
 * execute and send refuse a channel found in either.
 */
package com.jalrivio.psecr.protocol;

import app.transport.TransportFactory;
import com.jalrivio.psecr.config.PSECRConfig;
import com.jalrivio.psecr.exceptions.PSECRBusyException;
import com.jalrivio.psecr.exceptions.PSECRChannelNotAvailableException;
import com.jalrivio.psecr.exceptions.PSECRClosedException;
import com.jalrivio.psecr.exceptions.PSECRConnectionException;
import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.exceptions.PSECRInvalidParamsException;
import com.jalrivio.psecr.exceptions.PSECRTimeoutException;
import com.jalrivio.psecr.protocol.engine.PSECRTransport;
import com.jalrivio.psecr.protocol.engine.PipeTransport;
import com.jalrivio.psecr.tlv.TLVContainer;
import com.jalrivio.psecr.tlv.TlvParser;
import com.jalrivio.psecr.tlv.TlvParserImpl;
import com.jalrivio.psecr.transport.ISerialPort;

import io.reactivex.Completable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PSECRConnector implements PSECRTransport.TransportCallback {

    private final static Logger log = LoggerFactory.getLogger(PSECRConnector.class);

    /**
     * Pairs a channel number with the raw bytes received on it; the array is stored as passed, not
     * copied.
     */
    public static final class ReceivedData {
        public final int channel;
        public final byte[] data;

        public ReceivedData(int channel, byte[] data) {
            this.channel = channel;
            this.data = data;
        }
    }

    // Channels with external callbacks
    private final Set<Integer> external = ConcurrentHashMap.newKeySet();
    // Busy channels
    private final Set<Integer> internal = ConcurrentHashMap.newKeySet();
    // Subscriptions for internal requests
    private final ConcurrentHashMap<Integer, Disposable> disposes = new ConcurrentHashMap<>();
    // Subscriptions for external callbacks
    private final ConcurrentHashMap<Integer, Disposable> disposesExternal = new ConcurrentHashMap<>();
    // Request mutex
    private final Object requestMutex = new Object();
    // TLV Parser
    private final TlvParser tlvParser = new TlvParserImpl();
    // Forwarded to receiver data from transport
    private final PublishSubject<ReceivedData> dataPublishSubject = PublishSubject.create();
    // Transport implementation
    private final PSECRTransport transport;

    /**
     * When the factory yields null the connector is still built, but isConnected reports false and
     * open throws PSECRConnectionException.
     */
    public PSECRConnector(PSECRConfig config) {
        transport = TransportFactory.create(config);
        if (transport != null) {
            transport.setTransportCallback(this);
        }
    }

    public PSECRConnector(PSECRTransport transport) {
        this.transport = transport;
        if(this.transport != null) {
            this.transport.setTransportCallback(this);
        }
    }

    public PSECRConnector(short deviceId, ISerialPort port) {
        transport = new PipeTransport(deviceId, port);
        transport.setTransportCallback(this);
    }

    /**
     * Tries PSECRException as is, then a TimeoutException from the timeout operator as
     * PSECRTimeoutException, then the same two checks on the cause, and wraps anything else.
     */
    private PSECRException convertException(Throwable e) {
        if (e instanceof PSECRException) {
            return (PSECRException) e;
        }
        if (e instanceof TimeoutException) {
            return new PSECRTimeoutException("Read timeout exception");
        }

        // Covers failures that arrive wrapped, such as a checked TimeoutException that
        // blockingFirst rethrows inside a RuntimeException.
        Throwable cause = e.getCause();
        if (cause instanceof TimeoutException) {
            return new PSECRTimeoutException("Read timeout exception");
        } else if (cause instanceof PSECRException) {
            return (PSECRException) e.getCause();
        }
        return new PSECRException("Unexpected exception: ", e);
    }

    private void processGlobalCallback(TLVCallbackServer callback, TLVContainer request, int channel) {
        // Holding requestMutex makes a reply wait for any execute call still in its locked
        // section; replies from different channels go out one at a time, and a null reply sends
        // nothing.
        synchronized (requestMutex) {
            try {
                TLVContainer response = callback.onRequest(request, channel);
                if (response != null) {
                    log.info("Sending response which received from global callback on channel {}", channel);
                    sendContainer(response, channel);
                    log.info("Response sent for global callback");
                }
            } catch (Exception e) {
                log.warn("Exception during sending response for global channel callback. ", e);
            }
        }
    }

    /**
     * The returned session id is later handed to transport.removeLocalSession once the exchange
     * ends.
     */
    private int sendContainer(TLVContainer container, int channel) throws PSECRException {
        byte[] data = tlvParser.pack(container);
        return transport.send(data, channel);
    }

    private void sendContainerAndNotExpectResponse(TLVContainer container, int channel) throws PSECRException {
        byte[] data = tlvParser.pack(container);
        transport.sendWithoutAndNotExpectResponse(data, channel);
    }

    /**
     * Clears channel bookkeeping before closing the transport, so afterwards any channel can be
     * used or registered again.
     */
    public void close() {

        if (transport != null) {
            log.debug("Closing transport");
            internal.clear();
            external.clear();
            disposes.clear();
            transport.close();
            log.debug("Transport is closed");
        }
    }

    /**
     * Blocks the caller, holding requestMutex, until the first reply on the channel is unpacked or
     * timeout milliseconds pass.
     */
    public TLVContainer execute(TLVContainer data, int channel, int timeout) throws PSECRException {

        synchronized (requestMutex) {
            if (external.contains(channel)) {
                log.info("Current channel '{}' not available", channel);
                throw new PSECRChannelNotAvailableException();
            } else if (internal.contains(channel)) {
                log.warn("Current channel '{}' is busy: other request is executing", channel);
                throw new PSECRBusyException("Another request for channel " + channel + " is performing");
            }


            // One-element array so the lambda can record the session id; it stays -1 if the send
            // fails, and the finally block then passes -1.
            int[] localSession = {-1};
            try {
                internal.add(channel);
                // The send is a Completable merged into the stream, so it starts only after the
                // subject is subscribed; a PublishSubject keeps nothing, so an earlier reply would
                // be lost. The timeout runs from subscription and covers the send too.
                TLVContainer response = dataPublishSubject
                        .observeOn(Schedulers.io())
                        .mergeWith(Completable.fromAction(() -> localSession[0] = sendContainer(data, channel)))
                        .filter(cd -> (cd.channel == channel))
                        .doOnNext(e -> log.info("Channel data received"))
                        .timeout(timeout, TimeUnit.MILLISECONDS)
                        .map(cd -> {
                            return tlvParser.unpack(cd.data);
                        })
                        .take(1).blockingFirst();
                log.info("received container");
                return response;

            } catch (Exception e) {
                log.debug("Execution request fails with: {}", e.getMessage());
                throw convertException(e);
            } finally {
                // Runs on success and failure alike, freeing the channel for the next request.
                internal.remove(channel);
                transport.removeLocalSession(localSession[0]);
            }
        }
    }

    /**
     * If sending succeeds, the callback later gets one outcome: onResponse with the first reply,
     * onError after a failure or timeout, or PSECRClosedException if the stream completes.
     */
    public void execute(TLVContainer data, int channel, TLVCallbackClient callback, int timeout) throws PSECRException {
        synchronized (requestMutex) {
            if (callback == null) {
                throw new PSECRInvalidParamsException("Callback should not be null");
            }

            if (external.contains(channel)) {
                log.info("Current channel '{}' not available", channel);
                throw new PSECRChannelNotAvailableException();
            } else if (internal.contains(channel)) {
                log.warn("Current channel '{}' is busy: other request is executing", channel);
                throw new PSECRBusyException("Another request for channel " + channel + " is performing");
            }

            Disposable handler = null;
            try {
                // Atomic because the id is written after subscribing but read inside handlers that
                // run on another thread.
                AtomicInteger localSession = new AtomicInteger(-1);
                internal.add(channel);

                // Subscribed before the send for the same reason as the blocking execute; without
                // observeOn, handlers run on the thread emitting data or the timeout.
                handler = dataPublishSubject.filter(cd -> (cd.channel == channel))
                        .timeout(timeout, TimeUnit.MILLISECONDS)
                        .map(value -> tlvParser.unpack(value.data))
                        .firstElement()
                        .subscribe(response -> {
                            // Each outcome handler frees the channel and session after the
                            // callback returns.
                            callback.onResponse(response);
                            disposes.remove(channel);
                            internal.remove(channel);
                            transport.removeLocalSession(localSession.get());
                        }, e -> {
                            callback.onError(convertException(e));
                            disposes.remove(channel);
                            internal.remove(channel);
                            transport.removeLocalSession(localSession.get());
                        }, () -> callback.onError(new PSECRClosedException()));

                localSession.set(sendContainer(data, channel));

                disposes.put(channel, handler);
            } catch (Exception e) {
                // On a send failure the subscription is disposed so no later timeout reaches the
                // callback; the caller gets the exception instead.
                internal.remove(channel);
                if (handler != null && !handler.isDisposed()) {
                    handler.dispose();
                }
                throw convertException(e); // a PSECRException comes back as is
            }
        }
    }

    public boolean isConnected() {
        if (transport != null) {
            return transport.isConnected();
        }
        return false;
    }

    public void open() throws PSECRException {
        if (transport == null) {
            throw new PSECRConnectionException("No valid transport for configuration");
        }

        // Closing first resets all channel bookkeeping before the transport reopens.
        close();

        log.debug("Opening transport");
        transport.open();
        log.debug("Transport is opened and connected {}", transport.isConnected());
    }

    /**
     * Writes without awaiting a reply and without requestMutex; the channel counts as busy only
     * while the write runs.
     */
    public void send(TLVContainer data, int channel) throws PSECRException {
        if (external.contains(channel)) {
            log.info("Current channel '{}' not available", channel);
            throw new PSECRChannelNotAvailableException();
        } else if (internal.contains(channel)) {
            log.warn("Current channel '{}' is busy: other request is executing", channel);
            throw new PSECRBusyException("Another request for channel " + channel + " is performing");
        }

        try {
            internal.add(channel);
            sendContainerAndNotExpectResponse(data, channel);
        } catch (Exception e) {
            throw convertException(e); // a PSECRException comes back as is
        } finally {
            internal.remove(channel);
        }
    }

    /**
     * A non-null callback claims the channel for incoming requests; null releases it, and
     * releasing an unregistered channel changes nothing.
     */
    public void setTLVCallback(TLVCallbackServer callback, int channel) throws PSECRException {

        // Applies to registration and release alike: a channel with a request in flight cannot
        // change owner.
        if (internal.contains(channel)) {
            log.warn("Current channel '{}' is busy: other request is executing", channel);
            throw new PSECRBusyException("Another request for channel " + channel + " is performing");
        }

        if (callback != null) {
            if (external.contains(channel)) {
                log.info("Current channel '{}' not available", channel);
                throw new PSECRChannelNotAvailableException();
            }

            external.add(channel);
            // Stays subscribed until released; observeOn moves request handling off the thread
            // that calls onReceived onto the io scheduler.
            Disposable handler = dataPublishSubject
                    .observeOn(Schedulers.io())
                    .filter(cd -> (cd.channel == channel))
                    .map(value -> {
                        try {
                            return tlvParser.unpack(value.data);
                        } catch (PSECRInvalidParamsException e) {
                            callback.onError(e);
                            return new TLVContainer();
                        }
                    })
                    .subscribe(request -> {
                        processGlobalCallback(callback, request, channel);
                    }, e -> callback.onError(convertException(e)), () -> callback.onError(new PSECRClosedException()));

            disposesExternal.put(channel, handler);
        } else {
            Disposable handler = disposesExternal.get(channel);
            if (handler != null && !handler.isDisposed()) {
                handler.dispose();
            }
            disposesExternal.remove(channel);
            external.remove(channel);
        }
    }

    /**
     * Returning data, accepted from specified transport
     * @param data - buffer with data received from internal communication layer
     * @param channel - this parameter is related with type of information in data buffer
     */
    @Override
    public void onReceived(byte[] data, int channel) {
        log.info("Received data on channel {}", channel);
        // Each subscriber sees every item and filters by channel; data for a channel nobody
        // listens on is dropped.
        dataPublishSubject.onNext(new ReceivedData(channel, data));
    }
}
