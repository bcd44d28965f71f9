package app.pipe;

import com.jalrivio.psecr.transport.IOHandler;
import com.jalrivio.psecr.transport.PipeCallback;

import util.BytesView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager for pipe communication.
 *
 */
public final class PipeManager {
    public static final Logger LOG = LoggerFactory.getLogger(PipeManager.class);

    /**
     * Maximum number of blocks sent and not confirmed yet.
     */
    public static int maxUnconfirmed = 2;

    /**
     * Maximum block size.
     */
    public static int blockSize = 1024;

    /**
     * Timeout for acknowledge.
     */
    public static int ackTimeout = 1500;

    /**
     * Local pipe id.
     */
    public final short localPipeId;

    /**
     * Scheduler for read, write and timeout tasks.
     */
    public ScheduledExecutorService scheduler;

    /**
     * Periodic write task.
     */
    public ScheduledFuture<?> writeTask;

    /**
     * Periodic read task.
     */
    public ScheduledFuture<?> readTask;

    // Map of transactions by block -> transaction id and session id
    /**
     * Map of transaction currently in process.
     * Key: {@link TransactionKey}. Value: {@link Transaction}.
     */
    public final ConcurrentHashMap<TransactionKey, Transaction> transactions = new ConcurrentHashMap<>();

    /**
     * Lock for callbacks used while an incoming transaction is finished. This lock is global.
     */
    public final ReentrantLock callbacksLock = new ReentrantLock();

    /**
     * Map of callbacks. Key the pipe identifier {@code short}. Value the callbacks.
     */
    public final ConcurrentHashMap<Short, List<PipeCallback>> pipeCallbacks = new ConcurrentHashMap<>();

    /**
     * Callback for all receiving data.
     */
    public PipeCallback callback;

    /**
     * Handler for all internal communication operations.
     */
    public IOHandler ioHandler;

    /**
     * The number of blocks that we sent and no confirmation received yet.
     */
    public final AtomicInteger unconfirmedBlocks = new AtomicInteger(0);

    /**
     * Total counter of blocks send.
     */
    public final AtomicInteger sendCount = new AtomicInteger();

    /**
     * Timeout block count, wait for the ack, but timeout expires.
     */
    public int ackTimeoutCount = 0;

    /**
     * Lock for a write thread. To avoid writing threads trying to send data concurrently.
     */
    public final ReentrantLock writeLock = new ReentrantLock();

    /**
     * Transaction id seed.
     */
    public final AtomicInteger transactionIdSeed =
            new AtomicInteger(Math.abs(new Random().nextInt() % (Short.MAX_VALUE * 2)));

    /**
     * Total ack counter.
     */
    public int ackCounter = 0;

    /**
     * Counter of blocks being read.
     */
    public int blockReadCount = 0;

    /**
     * Create new pipe manager.
     *
     * @param pipeId   Local pipe id
     * @param executor Executor service
     */
    public PipeManager(final short pipeId, final ExecutorService executor) {
        localPipeId = pipeId;
        // Create callback executor
        this.callbackExecutor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r);
            thread.setName("callbackExecutor-0");
            thread.setUncaughtExceptionHandler(
                    (t, e) -> LOG.error("exception caught in thread " + t, e)
            );
            return thread;
        });

        // Create scheduler
        LOG.info("create scheduled tasks");
        this.scheduler = Executors.newScheduledThreadPool(4);
    }

    /**
     * Connect the configured IO handler and start read and write tasks.
     *
     * @return 0 if no error occurred
     */
    public int startIo() {
        if (this.ioHandler == null) {
            LOG.warn("Incorrect configuration. No IOHandler set");
            return -1;
        }
        LOG.info("connect internal io");
        int connectionResult = this.ioHandler.connect();

        LOG.info("connected to internal io with result {}", connectionResult);
        if (connectionResult == 0) {
            // Cancel already executed tasks
            if (this.readTask != null) {
                this.readTask.cancel(false);
            }
            if (this.writeTask != null) {
                this.writeTask.cancel(false);
            }

            this.readTask = this.scheduler.scheduleWithFixedDelay(this::readLoop, 0, 100, TimeUnit.MILLISECONDS);
            this.writeTask = this.scheduler.scheduleWithFixedDelay(this::flushOutgoing, 500, 100, TimeUnit.MILLISECONDS);
        }
        return connectionResult;
    }

    /**
     * Method for read data from io instance.
     */
    public void readLoop() {
        try {
            if (this.ioHandler == null || !this.ioHandler.isOpened()) {
                return;
            }
            while (ioHandler.isOpened()) {
                LOG.trace("reading from io called");
                Block block = this.ioHandler.read();
                if (block == null) {
                    break;
                }
                LOG.debug("received block {}", block);

                processBlock(block);
                LOG.debug("process received block {}", block);
            }
        } catch (Exception caught) {
            LOG.trace("read from io cause an error ", caught);
            try {
                LOG.error("", caught);
            } catch (Exception exc) {
                LOG.error("error on read exception processing", exc);
            }
        }
        LOG.debug("read finished");
    }

    /**
     * Open a TCP connection as server or as client.
     *
     * @param hostname Server hostname
     * @param port     Server port
     * @param type     Connection type
     *
     * @return 0 if the connection was opened
     */
    public int openConnection(final String hostname, final int port, final String type) {
        LOG.info("connect {}:{} {}", hostname, port, type);
        int connectionResult = -1;
        if (type.equals("S")) { // server socket
            LOG.debug("open tcp server connection");
            this.ioHandler = new SocketConnection(port);
            connectionResult = this.ioHandler.connect();
        } else if (type.contentEquals("C")) { // client socket
            this.ioHandler = new SocketHandler(hostname, port);
            connectionResult = this.ioHandler.connect();
        }

        if (connectionResult == 0) {
            // Cancel already executed tasks
            if (this.readTask != null) {
                this.readTask.cancel(false);
            }
            if (this.writeTask != null) {
                this.writeTask.cancel(false);
            }
            if (scheduler.isShutdown()) {
                scheduler = Executors.newScheduledThreadPool(4);
            }

            this.readTask = this.scheduler.scheduleWithFixedDelay(this::readLoop, 0, 100, TimeUnit.MILLISECONDS);
            this.writeTask = this.scheduler.scheduleWithFixedDelay(this::flushOutgoing, 500, 100, TimeUnit.MILLISECONDS);
        }
        return connectionResult;
    }

    /**
     * Set callback operation.
     *
     * @param call Callback to set
     */
    public void setCallback(final PipeCallback call) {
        this.callbacksLock.lock();
        try {
            this.callback = call;
        } finally {
            this.callbacksLock.unlock();
        }
    }

    /**
     * Flush transactions to IOHandler.
     *
     * @throws IOException if something went wrong
     */
    public void flushTransactions() throws IOException {
        if (this.ioHandler == null) {
            return;
        }
        if (!this.ioHandler.isOpened()) {
            return;
        }
        if (this.writeLock.getQueueLength() > 2) {
            LOG.info("threads waiting to write {}", this.writeLock.getQueueLength());
        }
        this.writeLock.lock();
        try {
            this.sendPendingBlocks();
        } finally {
            this.writeLock.unlock();
        }
    }

    /**
     * Send data to another pipe endpoint.
     *
     * @param transactionUuid UUID of transaction to send
     * @param sessionId       ID of session
     * @param pipeId          ID of created pipe
     * @param data            sending data
     * @param length          amount of bytes to send
     *
     * @return session id of send operation
     */
    public int sendData(final short transactionUuid, int sessionId, final short pipeId, final byte[] data, int length) {
        Objects.requireNonNull(data);
        if (data.length > blockSize * Short.MAX_VALUE) {
            throw new IllegalArgumentException("data too large");
        }
        TransactionKey key = new TransactionKey(transactionUuid, sessionId);
        Transaction tx = transactions.get(key);
        if (tx == null) {
            tx = new Transaction(transactionUuid, sessionId);

            tx.timeoutTask = this.scheduler.schedule(new Runnable() {
                public void run() {
                    Transaction removedTx = transactions.remove(key);
                    if (removedTx == null) {
                        // transaction already finished
                        return;
                    }
                    removedTx.status = BlockStatus.Timeout;
                    removedTx.releaseRequests();
                    removedTx.releaseResponses();
                }
            }, 30, TimeUnit.SECONDS);

        }

        ConcurrentHashMap<Integer, Block> blocks = tx.requests;
        int offset = 0, blockNumber = -1;
        boolean last = false;

        while (true) {
            blockNumber++;
            int endOffset = Math.min(offset + blockSize, length);
            if (endOffset == length) {
                last = true;
            }

            // Construct instance of new block
            Block sessionBlock = new Block();
            sessionBlock.uuid = transactionUuid;
            sessionBlock.sid = sessionId;
            sessionBlock.blockCounter = blockNumber;
            if (last) {
                sessionBlock.options |= 1;
            }
            sessionBlock.pipeId = pipeId;
            sessionBlock.data = Arrays.copyOfRange(data, offset, endOffset);

            sessionBlock.blockStatus = BlockStatus.PreparedToSend;

            LOG.debug("blocks.put {}", sessionBlock);
            // Store block in blocks map
            blocks.put(blockNumber, sessionBlock);

            // If last block send
            if (last) {
                LOG.debug("blocks.size(): {}", blocks.size());
                this.transactions.put(key, tx);
                (new Thread(new Runnable() {

                    public void run() {
                        try {
                            flushTransactions();
                        } catch (IOException caught) {
                            LOG.error("Cannot send data", caught);
                        }

                    }
                }, "send-txn")).start();

                return sessionId;
            }
            offset = endOffset;
        }
    }

    /**
     * Send special ack block for incoming block.
     *
     * @param block Source block
     *
     * @throws IOException if something went wrong
     */
    public void sendAck(final Block block) throws IOException {
        // Create ack for current block
        Block ackBlock = new Block();
        ackBlock.uuid = block.uuid;
        ackBlock.sid = block.sid;
        ackBlock.blockCounter = block.blockCounter;
        ackBlock.options = 2;
        // Encode block as frame and write to IO
        byte[] frame = ackBlock.encode();
        this.ioHandler.write(frame);
        LOG.debug("ack sent {}", block);
    }

    /**
     * Send pending blocks of the oldest transaction that has requests.
     * Not more than {@code maxUnconfirmed} blocks stay unconfirmed.
     *
     * @throws IOException any error
     */
    public void sendPendingBlocks() throws IOException {
        long oldest = Long.MAX_VALUE;
        Transaction tx = null;

        for (Transaction sesTx : transactions.values()) {
            if (sesTx.requests.size() == 0) {
                continue;
            }
            if (sesTx.createdNanos < oldest) {
                tx = sesTx;
                oldest = tx.createdNanos;
            }
        }

        if (tx == null) {
            return;
        }

        final Transaction finalTx = tx;
        for (Block blockToSend : finalTx.requests.values()) {
            finalTx.createdNanos = System.nanoTime();

            if (this.unconfirmedBlocks.get() >= PipeManager.maxUnconfirmed) {
                LOG.debug("unconfirmed blocks {}", this.unconfirmedBlocks.get());
                return;
            }

            if (blockToSend.blockStatus == BlockStatus.Sent || blockToSend.blockStatus == BlockStatus.ConfirmationReceived) {
                continue; // it is in transactions awaiting confirmation
            }
            LOG.debug("sending block {}", blockToSend);

            // Encode block
            byte[] frame = blockToSend.encode();

            // Mark block as sent
            blockToSend.blockStatus = BlockStatus.Sent;

            if (blockToSend.resendCounter > 0) {
                LOG.info("actual resend");
            }
            blockToSend.resendCounter++;
            this.unconfirmedBlocks.incrementAndGet();
            this.sendCount.incrementAndGet();
            LOG.debug("sendCount {}", this.sendCount);

            // Send block to IO
            this.ioHandler.write(frame);

            this.scheduler.schedule(new Runnable() {
                public void run() {
                    if (blockToSend.blockStatus == BlockStatus.ConfirmationReceived) {
                        return;
                    }
                    if (blockToSend.resendCounter >= 10) {
                        LOG.info("MAX RESEND COUNT {} of block:\n{}", blockToSend.resendCounter, blockToSend);
                        dumpState();
                        finalTx.status = BlockStatus.Error;
                        finalTx.semaphore.release();
                        Transaction removedAbortedTx = transactions.remove(new TransactionKey
                                (finalTx.uuid, finalTx.sessionId));
                        scheduler.schedule(new TransactionReleaseTask(removedAbortedTx), 0, TimeUnit.MILLISECONDS);
                        LOG.debug("transactions.remove MAX_RESEND_COUNT");
                    }
                    blockToSend.blockStatus = BlockStatus.PreparedToSend;
                    unconfirmedBlocks.decrementAndGet();

                    int ackTimeoutCount = ++PipeManager.this.ackTimeoutCount;
                    LOG.debug("ackTimeoutCount {}", ackTimeoutCount);
                }
            }, ackTimeout, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Send outgoing messages from threads.
     */
    public void flushOutgoing() {
        try {
            this.flushTransactions();
        } catch (Exception caught) {
            try {
                LOG.error("", caught);
            } catch (Exception exc) {
                LOG.error("error on write exception processing", exc);
            }
        }
    }

    /**
     * Clear all blocks attached to response.
     *
     * @param transaction {@link Transaction} to clear
     */
    public static void clearBlocks(final Transaction transaction) {
        for (Block block : transaction.responses.values()) {
            block.clearData();
        }
        transaction.responses.clear();
    }

    /**
     * Processing incoming block.
     *
     * @param block incoming block
     *
     * @throws Exception any error
     */
    public void processBlock(final Block block) throws Exception {
        this.blockReadCount++;
        LOG.debug("statistics: total block read count {}", this.blockReadCount);
        LOG.debug("process block {}", block);
        // Search for transaction
        TransactionKey key = new TransactionKey(block.uuid, block.sid);
        Transaction tx = this.transactions.get(key);

        if (tx == null) {
            if (block.uuid == localPipeId) {
                // ack request came from this server and expired
                LOG.info("timeouted response block {}", block);
                sendAck(block);
                return;
            }
            // Create new transaction
            tx = new Transaction(block.uuid, block.sid);
            // Put transaction in collection
            this.transactions.put(key, tx);

        }

        LOG.trace("get transaction {}", tx);

        if ((block.options & 2) != 0) {
            LOG.debug("ack received");
            Block prevBlock = tx.requests.remove(block.blockCounter);
            if (prevBlock != null) {
                if (prevBlock.blockStatus == BlockStatus.Sent) { // else the ack timeout has counted it off already
                    this.unconfirmedBlocks.decrementAndGet();
                }
                prevBlock.blockStatus = BlockStatus.ConfirmationReceived;
                prevBlock.clearData();
            }

            LOG.debug("transaction request size {}", tx.requests.size());
            if (tx.requests.isEmpty()) {
                LOG.debug("all request block are delivered");
                if (tx.uuid != localPipeId) {
                    this.transactions.remove(key);
                    LOG.debug("transactions.remove RESPONSE_DELIVERED");
                }
                LOG.debug("transactions size {}", this.transactions.size());
                if (this.transactions.size() > 10) {
                    LOG.error("transactions size > 10");
                }

                tx.status = BlockStatus.ConfirmationReceived;
            }
            LOG.debug("ack processed");
            return;
        }

        tx.responses.put(block.blockCounter, block);

        LOG.debug("statistics: total ack counter {}", ++this.ackCounter);

        sendAck(block);

        if ((block.options & 1) != 0) {
            tx.responseBlocksCount = block.blockCounter + 1;
        }

        // Full response received
        if (hasAllBlocks(tx.responses, tx.responseBlocksCount)) {
            if (block.uuid == localPipeId) {
                LOG.debug("Response from pipe feedbakcer");
            } else {

                LOG.debug("received full response");

                try {
                    // aquire global callback lock
                    this.callbacksLock.lock();

                    LOG.trace("check transaction {}", tx);

                    ConcurrentHashMap<Integer, Block> blocks = tx.responses;
                    LOG.trace("get response of transaction {}", blocks);

                    Block firstBlock = blocks.get(0);
                    LOG.trace("get first block of transaction {}", firstBlock);

                    // Find pipe by first block pipe id
                    short pipeId = firstBlock.pipeId;
                    LOG.trace("get pipe id of transaction {}", pipeId);

                    List<PipeCallback> pipeCallbackList = this.pipeCallbacks.get(pipeId);
                    LOG.trace("get pipe {} callbacks {}", pipeId, pipeCallbackList);

                    if (pipeCallbackList == null && this.callback == null) {  // no response processing
                        LOG.debug("break, no callbacks");

                        final Transaction finalTx = tx;
                        this.callbackExecutor.execute(new Runnable() {
                            public void run() {
                                clearBlocks(finalTx);
                                transactions.remove(key);

                            }
                        });
                    } else {
                        // Get data from response blocks
                        LOG.trace("build response data");

                        final byte[] data = this.assemble(blocks, tx.responseBlocksCount);

                        clearBlocks(tx);
                        this.transactions.remove(key);
                        LOG.trace("free transaction");

                        // Call common callback, if one is set
                        Endpoint commonEndpoint = new Endpoint(this, block.uuid, block.sid, pipeId);
                        PipeCallback commonCallback = this.callback;

                        if (commonCallback != null) {
                            this.callbackExecutor.execute(new Runnable() {

                                public void run() {
                                    LOG.trace("callcommon listen callback {} {} {}", pipeId, commonCallback, new BytesView(data));
                                    commonCallback.call(commonEndpoint, data);
                                }
                            });
                        }

                        if (pipeCallbackList != null) {
                            // Iterate over added callbacks
                            for (PipeCallback callback : pipeCallbackList) {
                                LOG.debug("get callback {} {}", pipeId, callback);

                                // Call callback
                                Endpoint endpoint = new Endpoint(this, block.uuid, block.sid, pipeId);

                                this.callbackExecutor.execute(new CallbackTask(pipeId, callback, data, endpoint));
                            }
                        }
                    }

                } catch (Exception exc) {
                    LOG.info("Failed processing: {}", exc.getMessage());
                } finally {
                    LOG.debug("callbacksLock unlock");
                    // release lock
                    this.callbacksLock.unlock();
                }
            }
        }

        if (hasAllBlocks(tx.responses, tx.responseBlocksCount)) {
            LOG.debug("received full response");
            tx.semaphore.release();
        }
    }

    /**
     * Assemble response from blocks as byte array.
     *
     * @param blocks      Received response blocks
     * @param dataBlocksCount Number of data blocks
     *
     * @return assembled byte array
     */
    public byte[] assemble(final Map<Integer, Block> blocks, final int dataBlocksCount) {
        LOG.trace("build, blocks count {} {}", dataBlocksCount, blocks);
        byte[] dataBytes = new byte[0];
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             DataOutputStream dos = new DataOutputStream(out)) {
            LOG.trace("start filling byte outstream");

            for (int i = 0; i < dataBlocksCount; i++) {
                Block dataBlock = blocks.get(i);

                byte[] byteChunk = dataBlock.data;
                if (byteChunk.length > 0) {
                    dos.write(byteChunk);
                }
            }
            LOG.trace("build result array");

            dataBytes = out.toByteArray();

        } catch (IOException caught) {
            LOG.warn("Faild to build data", caught);
        }

        return dataBytes;
    }

    /**
     * Check that blocks numbered from 0 to {@code count - 1} are all present and nothing else.
     *
     * @param blocks Received blocks by block number
     * @param count  Expected number of blocks
     *
     * @return true if the block sequence is complete
     */
    private static boolean hasAllBlocks(final Map<?, ?> blocks, final int count) {
        if (count <= 0 || blocks.size() != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (!blocks.containsKey(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Log the state of current object.
     */
    public void dumpState() {
        LOG.info("transactions {}", this.transactions);
        LOG.info("unconfirmedBlocks: {}", this.unconfirmedBlocks);
        LOG.info("ackTimeoutCount: {}", this.ackTimeoutCount);
        LOG.info("callbacksLock {}", this.callbacksLock);
    }

    /**
     * Executor for response blocks callbacks.
     */
    public ExecutorService callbackExecutor;
}
