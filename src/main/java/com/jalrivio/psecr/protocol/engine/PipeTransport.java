/*
 * Carries messages over a `PipeManager` session, built either on a serial port or on a TCP/IP
 * connection opened in server or client role. Incoming pipe data is dispatched on a new thread to
 * the `TransportCallback`. The sender's `Endpoint` is remembered per pipe id, so the next
 * `sendData` on that pipe goes out as a reply instead of a new request. New requests use one
 * `Receiver` per pipe id; a background thread waits for the answer when one is expected and then
 * drops that receiver. `open()` must succeed before sending, and `close()` tears the session down
 * and forgets all pipes and pending replies.
 */
package com.jalrivio.psecr.protocol.engine;

import com.jalrivio.psecr.config.PSECRConfig;
import com.jalrivio.psecr.exceptions.PSECRConnectionException;
import com.jalrivio.psecr.exceptions.PSECRException;
import com.jalrivio.psecr.transport.ISerialPort;
import com.jalrivio.psecr.transport.PipeCallback;

import app.pipe.Endpoint;
import app.pipe.PipeManager;
import app.pipe.Receiver;
import app.pipe.SerialHandler;
import app.pipe.ShutdownTask;
import app.pipe.Transaction;
import app.pipe.TransactionKey;

import app.protocol.PipeCommException;
import app.protocol.PipeTimeoutException;
import app.protocol.ProtocolMessage;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PipeTransport implements PSECRTransport {

    public static final Logger logger = LoggerFactory.getLogger(PipeTransport.class);
    public final short address;
    public String endpoint;
    public int channel;
    public int role;
    public final int mode;
    public PipeManager session;
    public final ISerialPort serialPort;
    /**
     * Guarded by the monitor of `this`. It holds the receiver for each pipe id that has a request
     * in flight.
     */
    public final HashMap<Integer, Receiver> pipes = new HashMap<>();
    /**
     * The endpoint of the last incoming message per pipe id. The next `sendData` on that id
     * removes it and answers it.
     */
    public final ConcurrentHashMap<Integer, Endpoint> pendingResponses = new ConcurrentHashMap<>();

    public PSECRTransport.TransportCallback callback;
    public final PipeCallback pipeCallback = new PipeCallback() {

        // The endpoint is stored before the callback runs, so a reply sent from inside the
        // callback already finds it. Exceptions thrown by the callback are logged and not passed
        // on.
        private void dispatch(byte[] data, Endpoint endpoint) {
            try {
                if (callback != null) {
                    logger.debug("call transport callback on received {} {}", data.length, endpoint.pipeId);
                    pendingResponses.put((int) endpoint.pipeId, endpoint);
                    callback.onReceived(data, endpoint.pipeId);
                }
            } catch (Exception e) {
                logger.warn("Exception during onReceive callback: ", e);
            }
        }

        @Override
        public void call(Endpoint pipe, byte[] bytes) {
            logger.debug("pipe callback received data {} {}", bytes.length, pipe.pipeId);
            // Each message gets its own thread, so the pipe reader is not held up by the callback.
            new Thread(() -> dispatch(bytes, pipe)).start();
        }

        public String toString() {
            return "PSECRTransportExternalChannel.PipeCallback";
        }
    };

    public PipeTransport(short address, ISerialPort serialPort) {
        this.serialPort = serialPort;
        this.mode = PSECRConfig.CFG_SERIAL;
        // Only the low byte is kept, so 0x1234 becomes 0x34 and a short of -1 becomes 255.
        this.address = (short) (address & 0xFF);
    }

    public PipeTransport(short address, String endpoint, int channel, int role) {
        this.serialPort = null;
        this.mode = PSECRConfig.CFG_TCPIP;
        this.address = (short) (address & 0xFF);
        this.endpoint = endpoint;
        this.channel = channel;
        this.role = role;
    }

    /**
     * Cancels the I/O tasks, disconnects the handler and clears callbacks under the session lock.
     * After that, `isConnected` is false and `removeLocalSession` does nothing.
     */
    @Override
    public void close() {
        if (session != null) {
            if (session.writeTask != null) {
                session.writeTask.cancel(false);
            }
            if (session.readTask != null) {
                session.readTask.cancel(false);
            }
            if (session.ioHandler != null) {
                session.ioHandler.disconnect();
            }
            session.callbacksLock.lock();
            try {
                session.pipeCallbacks.clear();
            } finally {
                session.callbacksLock.unlock();
            }
            // The shutdown task runs on its own thread, so `close` does not wait for it.
            new Thread(new ShutdownTask(session)).start();
            session = null;
        }
        synchronized (this) {
            pipes.clear();
        }
        pendingResponses.clear();
    }

    @Override
    public boolean isConnected() {
        return session != null && (session.ioHandler != null && session.ioHandler.isOpened());
    }

    @Override
    public void open() throws PSECRException {
        // The result stays -1 when no branch opens anything: serial mode without a port, or a role
        // that is neither server nor client. `open` then throws.
        int result = -1;

        if (mode == PSECRConfig.CFG_SERIAL) {  // 串口
            if (serialPort != null) {
                PipeManager manager = new PipeManager(address, null);
                // The serial handler must be in place before `startIo` starts I/O on it.
                manager.ioHandler = new SerialHandler(serialPort);
                session = manager;
                manager.setCallback(pipeCallback);
                result = session.startIo();
            } else {
                logger.warn("No transport for serial communication");
            }
        } else {     // Pipe 网络
            if (mode == PSECRConfig.CFG_TCPIP) {
                if (role == PSECRConfig.MODE_SERVER) {
                    session = new PipeManager(address, null);
                    session.setCallback(pipeCallback);
                    result = session.openConnection(endpoint, channel, "S");
                } else if (role == PSECRConfig.MODE_CLIENT) {
                    session = new PipeManager(address, null);
                    session.setCallback(pipeCallback);
                    result = session.openConnection(endpoint, channel, "C");
                }
            }
        }

        // Any non-zero result from `startIo` or `openConnection` is reported as a connection
        // failure.
        if (result != 0) {
            throw new PSECRConnectionException("Connection is not opened");
        }
    }

    @Override
    public void removeLocalSession(int pipeId) {
        // There is no session before open() and after close(), and so nothing to remove.
        PipeManager session = this.session;
        if (session == null) {
            return;
        }
        // Transactions are keyed by the session's local pipe id together with the given id. A key
        // that is already gone is only logged.
        TransactionKey key = new TransactionKey(session.localPipeId, pipeId);
        PipeManager.LOG.debug("Removing session {}", key);
        Transaction removed = session.transactions.remove(key);
        if (removed == null) {
            PipeManager.LOG.info("Session {} already removed", pipeId);
        }
    }

    public int sendData(byte[] data, int pipeId, boolean expectResponse) throws PSECRException {

        // If data arrived on this pipe and has not been answered yet, this call becomes the reply.
        // The reply is sent on its own thread and the method returns -1 instead of a transaction
        // counter.
        Endpoint endpoint = pendingResponses.remove(pipeId);
        if (endpoint != null) {
            new Thread(() -> sendFeedback(pipeId, endpoint, data)).start();
            return -1;
        }

        logger.debug("send data on pipe {} ({})", pipeId, expectResponse ? "expect resp" : "-");

        PipeManager session = this.session;
        Receiver pipe;
        // Synchronized, so concurrent sends on the same pipe id share one `Receiver` instead of
        // creating two.
        synchronized (this) {
            if (pipes.containsKey(pipeId)) {
                pipe = pipes.get(pipeId);
            } else {
                logger.debug("create pipe {}", pipeId);
                pipe = new Receiver(session, (short)pipeId);
                pipes.put(pipeId, pipe);
            }
        }
        PipeManager manager = pipe.transport;
        // The transaction id is kept within 0..65533. For example, seed 65535 gives 1, and an
        // overflowed seed whose remainder is -1 also gives 1.
        int counter = manager.sendData(manager.localPipeId, Math.abs(manager.transactionIdSeed.incrementAndGet() % 65534),
                pipe.pipeId, data, data.length);
        // When a response is expected, the thread waits for it and passes it to the callback;
        // timeouts and protocol or communication errors are only logged. In every case the pipe is
        // removed afterwards, so the next send on that id creates a new receiver.
        new Thread(() -> {
            try {
                if (expectResponse) {
                    try {
                        byte[] receivedData = pipe.receive(counter);
                        callback.onReceived(receivedData, pipeId);
                    } catch (PipeTimeoutException e) {
                        logger.warn("Timeout exceed on receiving data from pipe {}", pipeId);
                    } catch (ProtocolMessage e) {
                        logger.warn("Session data not available in pipe {}", pipeId);
                    } catch (PipeCommException e) {
                        logger.warn("Communication error in pipe {}", pipeId);
                    }
                }
            } finally {
                removePipe(pipeId);
            }
        }).start();
        // The caller receives the value returned by `manager.sendData`, which is also the value
        // the receive above waits on.
        return counter;
    }

    /**
     * Failures while sending the reply are logged at debug level and never reach the caller.
     */
    public static void sendFeedback(int pipeId, Endpoint endpoint, byte[] data) {
        try {
            logger.debug("send feedback to pipe responder {}", pipeId);
            if (endpoint != null) {
                // Replies with the uuid, session id and pipe id taken from the original incoming
                // message.
                endpoint.transport.sendData(endpoint.uuid, endpoint.sessionId, endpoint.pipeId, data, data.length);
            }
        } catch (Exception e) {
            logger.debug("Failed to perform feedback ", e);
        }
    }

    public synchronized void removePipe(int pipeId) {
        pipes.remove(pipeId);
    }

    @Override
    public int send(byte[] dataToSend, int pipeId) throws PSECRException {
        // A plain send always waits for a response on the pipe.
        return sendData(dataToSend, pipeId, true);
    }

    @Override
    public void sendWithoutAndNotExpectResponse(byte[] dataToSend, int pipeId) throws PSECRException {
        // The counter is discarded, but the pipe is still removed by the background thread.
        sendData(dataToSend, pipeId, false);
    }

    @Override
    public void setTransportCallback(TransportCallback callback) {
        this.callback = callback;
    }
}
