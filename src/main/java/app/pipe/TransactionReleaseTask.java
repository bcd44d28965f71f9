/*
 * Runnable that calls releaseRequests on its transaction, skipping null, which PipeManager passes
 * when the transaction was already removed.
 */
package app.pipe;

public final class TransactionReleaseTask implements Runnable {

    public final Transaction transaction;

    public TransactionReleaseTask(Transaction tx) {
        this.transaction = tx;
    }

    @Override
    public void run() {
        if (transaction != null) {
            transaction.releaseRequests();
        }
    }
}
