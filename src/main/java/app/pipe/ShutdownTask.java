/*
 * Waits three seconds, then shuts down the manager's scheduler, releases requests and responses of
 * every transaction still in the map, and shuts down the callback executor.
 */
package app.pipe;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public final class ShutdownTask implements Runnable {

    public final PipeManager manager;

    public ShutdownTask(PipeManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LockSupport.parkNanos(TimeUnit.SECONDS.toNanos(3));
        manager.scheduler.shutdown();
        for (Transaction tx : manager.transactions.values()) {
            tx.releaseRequests();
            tx.releaseResponses();
        }

        manager.callbackExecutor.shutdown();
    }
}
