/*
 * Callback that receives last-transaction details parsed from the broadcast reply.
 */
package pl.dallevik.smartsdk;

import pl.dallevik.smartsdk.data.TransactionInfo;

public interface OnTransactionInfoListener {
    void onReceive(TransactionInfo transactionInfo);
}
