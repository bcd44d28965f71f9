/*
 * Runnable that only calls releaseResponses on the transaction it was given, with no null check.
 */
package app.pipe;

public final class TransactionFlushTask implements Runnable {

    public final Transaction transaction;

    public TransactionFlushTask(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void run() {
        this.transaction.releaseResponses();
    }

}
