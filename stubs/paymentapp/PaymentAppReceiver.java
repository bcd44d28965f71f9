// Stand-in for the payment app's receiver of the SDK's broadcasts: it answers GET_SIMPLE_POS_INFO
// with SIMPLE_POS_INFO_RESPONSE and GET_LAST_TRANSACTION_INFO with the response action that the
// SDK's API listens for, each carrying the extras it was given.
package paymentapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class PaymentAppReceiver extends BroadcastReceiver {

    public static final String GET_SIMPLE_POS_INFO = "pl.dallevik.action.GET_SIMPLE_POS_INFO";
    public static final String GET_LAST_TRANSACTION_INFO = "pl.dallevik.action.GET_LAST_TRANSACTION_INFO";

    private final Bundle posInfo;
    private final Bundle lastTransaction;

    /**
     * @param posInfo         extras of the POS-info answer: tid, CurrencyName, CurrencyCode, MerchantData
     * @param lastTransaction extras of the last transaction's answer, as TransactionInfo reads them
     */
    public PaymentAppReceiver(Bundle posInfo, Bundle lastTransaction) {
        this.posInfo = posInfo;
        this.lastTransaction = lastTransaction;
    }

    /** The broadcasts this receiver answers. */
    public static IntentFilter filter() {
        IntentFilter filter = new IntentFilter(GET_SIMPLE_POS_INFO);
        filter.addAction(GET_LAST_TRANSACTION_INFO);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (GET_SIMPLE_POS_INFO.equals(intent.getAction())) {
            context.sendBroadcast(new Intent("pl.dallevik.broadcast.exported.SIMPLE_POS_INFO_RESPONSE").putExtras(posInfo));
        } else if (GET_LAST_TRANSACTION_INFO.equals(intent.getAction())) {
            context.sendBroadcast(new Intent("pl.dallevik.action.GET_LAST_TRANSACTION_INFO_RESPONSE")
                    .putExtras(lastTransaction));
        }
    }
}
