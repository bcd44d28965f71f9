/*
 * Holds the state of one request/response exchange identified by a short uuid and a session id.
 * Request and response blocks sit in concurrent maps keyed by integer so that several threads can
 * fill them, and status and responseBlocksCount are volatile so that reads across threads see the
 * latest values. The constructor takes the only semaphore permit, so a later acquire blocks until
 * some other code releases it.
 */
package app.pipe;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.Semaphore;

public final class Transaction {

    public volatile int status;

    public short uuid;
    public int sessionId;

    public long createdNanos = System.nanoTime();

    public ConcurrentHashMap<Integer, Block> requests = new ConcurrentHashMap<>();
    public ConcurrentHashMap<Integer, Block> responses = new ConcurrentHashMap<>();

    public volatile int responseBlocksCount = -1;

    public final Semaphore semaphore;
    public volatile ScheduledFuture<?> timeoutTask;

    public Transaction(final short uuid, final int sessionId) {
        this.status = BlockStatus.Undefined;
        this.semaphore = new Semaphore(1);
        this.uuid = uuid;
        this.sessionId = sessionId;
        this.semaphore.acquireUninterruptibly(); // immediately lock
    }

    /**
     * Clears each block's data but keeps the map entries, so the keys stay present afterwards.
     */
    public void releaseRequests() {
        for (final Block block : requests.values()) {
            block.clearData();
        }
    }

    public void releaseResponses() {
        for (final Block block : responses.values()) {
            block.clearData();
        }
    }

    @Override
    public String toString() {
        return "Transaction{" +
                "uuid=" + uuid +
                ", sessionId=" + sessionId +
                ", request=" + requests +
                ", response=" + responses +
                ", responseBlocksCount=" + responseBlocksCount +
                ", semaphore=" + semaphore +
                ", status=" + status +
                '}';
    }
}
