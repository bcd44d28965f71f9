/*
 * Waits for the reply to one transaction and returns its reassembled payload. receive looks the
 * transaction up in the transport's map by local pipe id and tid, cancels its timeout task, then
 * blocks on its semaphore until a permit is released. On success it assembles the response blocks,
 * removes the entry and schedules a flush task at once.
 */
package app.pipe;

import java.util.concurrent.TimeUnit;

import app.protocol.PipeCommException;
import app.protocol.PipeTimeoutException;
import app.protocol.ProtocolMessage;

public final class Receiver {

    public final PipeManager transport;
    public final short pipeId;

    public Receiver(PipeManager transport, short pipeId) {
        this.transport = transport;
        this.pipeId = pipeId;
    }

    public byte[] receive(int tid) throws PipeTimeoutException, ProtocolMessage, PipeCommException {
        final var timeUnit = TimeUnit.MILLISECONDS;
        final var key = new TransactionKey(transport.localPipeId, tid);
        try {
            Transaction transaction = transport.transactions.get(key);
            if (transaction == null) {
                throw new ProtocolMessage();
            }
            if (transaction.timeoutTask != null) {
                transaction.timeoutTask.cancel(false);
            }
            // Waits at most 10,000 ms for a permit. Failing that, it dumps state and throws a
            // timeout, leaving the entry in the map.
            boolean isReleased = transaction.semaphore.tryAcquire(1, 10000L, timeUnit);
            if (!isReleased) {
                PipeManager.LOG.debug("failed to acquire semaphore");
                PipeManager.LOG.debug("failed transaction {}", transaction);
                transport.dumpState();
                throw new PipeTimeoutException();
            }
            // An Error status raises PipeCommException, again without removing the entry.
            if (transaction.status == BlockStatus.Error) { // error detected
                PipeManager.LOG.error("ERROR_DETECTED transaction status");
                PipeManager.LOG.error("failed transaction {}", transaction);
                transport.dumpState();
                throw new PipeCommException();
            }

            final byte[] result = transport.assemble(transaction.responses, transaction.responseBlocksCount);
            transport.transactions.remove(key);
            transport.scheduler.schedule(
                new TransactionFlushTask(transaction), 0, timeUnit
            );
            PipeManager.LOG.debug("receive finished; size is {}", transport.transactions.size());
            return result;
        } catch (InterruptedException e) {
            PipeManager.LOG.error("Error during receive data occurred", e);
            throw new PipeTimeoutException();
        }
    }
}
