/*
 * Checks the SDK's API against a Robolectric application and a set-up activity. The open*Activity
 * calls are judged by the intents that the activity's shadow records as started for result. POS
 * info and last-transaction info come either from POSInfoProvider or from PaymentAppReceiver
 * answering broadcasts. TransactionInfo.parseFromCursor is checked on MatrixCursor rows. API's
 * print data is static, so the test that sets it also clears it.
 */
package pl.dallevik.smartsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import paymentapp.POSInfoProvider;
import paymentapp.PaymentAppReceiver;
import pl.dallevik.smartsdk.data.POSInfo;
import pl.dallevik.smartsdk.data.TransactionInfo;
import pl.dallevik.smartsdk.exceptions.FunctionalityNotSupportedException;

@RunWith(RobolectricTestRunner.class)
public class APITest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity is built through setup so that it can start activities for result and record
     * them.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * These keys are both the provider's column names and the receiver's answer extras, so either
     * path yields the same POSInfo.
     */
    private static Bundle posInfo() {
        Bundle info = new Bundle();
        info.putString("tid", "T-1001");
        info.putString("CurrencyName", "Euro");
        info.putString("CurrencyCode", "978");
        info.putString("MerchantData", "Corner shop");
        return info;
    }

    /**
     * The receiver is registered dynamically so that broadcasts reach it, and it is also added to
     * the shadow package manager with the same filter, so package-manager lookups of receivers for
     * these actions find it.
     */
    private void installPaymentApp(Bundle lastTransaction) {
        PaymentAppReceiver receiver = new PaymentAppReceiver(posInfo(), lastTransaction);
        app.registerReceiver(receiver, PaymentAppReceiver.filter());
        ComponentName name = new ComponentName(app, PaymentAppReceiver.class);
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(name, PaymentAppReceiver.filter());
    }

    /**
     * Each call takes the next recorded start off the shadow's list, so two calls return two
     * different starts in order.
     */
    private IntentForResult startedForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void paymentStartsThePaymentActivity() throws Exception {
        Payment payment = new Payment();
        payment.setProductAmount(12.5);
        payment.setCurrency(Currency.getInstance("EUR"));
        API.setPrintData("Thank you", null, null);

        // Request code 7 is the code passed to startActivityForResult; the request_code extra
        // checked below is a separate value set by the API.
        API.openPaymentActivity(activity, payment, 7, false, ReceiptPrintMode.MERCHANT_ONLY);

        IntentForResult started = startedForResult();
        Intent intent = started.intent;
        assertEquals(7, started.requestCode);
        assertEquals("pl.dallevik.transaction.START_TRANSACTION", intent.getAction());
        assertEquals(101, intent.getIntExtra("request_code", 0));
        assertEquals(12.5, intent.getDoubleExtra("amount", 0), 0);
        assertEquals("EUR", intent.getStringExtra("currency"));
        // The print mode travels as its getValue integer, not as the enum.
        assertEquals(ReceiptPrintMode.MERCHANT_ONLY.getValue(), intent.getIntExtra("receipt_print_mode", -1));
        assertEquals("Thank you", intent.getStringExtra("remote_print_message1"));
        assertEquals("", intent.getStringExtra("remote_print_message2"));
        // The print data is static, so it is cleared here to keep it from leaking into other
        // tests.
        API.setPrintData(null);
    }

    @Test
    public void refundAndVoidStartTheirActivities() throws Exception {
        Refund refund = new Refund();
        // With the MOTO flag set, the refund goes out with START_MOTO_TRANSACTION instead of
        // START_TRANSACTION.
        refund.setMotoTransaction(true);
        refund.setRefundAmount(3.0);
        refund.setCurrency(Currency.getInstance("PLN"));
        API.openRefundActivity(activity, refund, 8);
        Intent refundIntent = startedForResult().intent;
        assertEquals("pl.dallevik.transaction.START_MOTO_TRANSACTION", refundIntent.getAction());
        assertEquals(103, refundIntent.getIntExtra("request_code", 0));
        assertEquals(3.0, refundIntent.getDoubleExtra("amount", 0), 0);

        Void voidTransaction = new Void();
        voidTransaction.setForeignTransactionId("F-77");
        voidTransaction.setAmount(3.0);
        voidTransaction.setCurrency(Currency.getInstance("PLN"));
        // The last argument, true, comes back as the skip_confirmation_screen extra checked below.
        API.openVoidActivity(activity, voidTransaction, 9, true);
        Intent voidIntent = startedForResult().intent;
        assertEquals(102, voidIntent.getIntExtra("request_code", 0));
        assertEquals("F-77", voidIntent.getStringExtra("foreign_transaction_id"));
        assertEquals("PLN", voidIntent.getStringExtra("currency"));
        assertTrue(voidIntent.getBooleanExtra("skip_confirmation_screen", false));
    }

    @Test
    public void noPaymentAppMeansNotSupported() {
        // With activity checking on, Robolectric refuses to start an intent that nothing resolves,
        // and nothing is installed for the payment action, so the API is expected to report
        // FunctionalityNotSupportedException.
        shadowOf(app).checkActivities(true);
        Payment payment = new Payment();
        payment.setCurrency(Currency.getInstance("EUR"));

        assertThrows(FunctionalityNotSupportedException.class, () -> API.openPaymentActivity(activity, payment, 7));
    }

    @Test
    public void posInfoComesFromTheProvider() {
        // setupContentProvider registers the provider under AUTHORITY and returns the instance,
        // which is then given the POS values.
        Robolectric.setupContentProvider(POSInfoProvider.class, POSInfoProvider.AUTHORITY).setPOSInfo(posInfo());
        List<POSInfo> received = new ArrayList<>();

        API.registerPOSInfo(app, received::add);

        // No looper is idled, so the listener had already been called by the time registerPOSInfo
        // returned.
        assertEquals(1, received.size());
        assertEquals("T-1001", received.get(0).getTid());
        assertEquals("978", received.get(0).getCurrencyCode());
    }

    @Test
    public void posInfoAndLastTransactionComeByBroadcast() {
        Bundle lastTransaction = new Bundle();
        lastTransaction.putDouble("amount", 12.5);
        lastTransaction.putString("currency", "EUR");
        lastTransaction.putBoolean("transaction_approved", true);
        // Only the receiver is installed in this test; no provider is set up.
        installPaymentApp(lastTransaction);
        List<POSInfo> posInfos = new ArrayList<>();
        List<TransactionInfo> transactions = new ArrayList<>();

        API.registerPOSInfo(app, posInfos::add);
        API.lastTransactionInfo(app, transactions::add);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver, then its
        // answer broadcast, then the API's listeners; without it both lists stay empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, posInfos.size());
        assertEquals("Corner shop", posInfos.get(0).getMerchantData());
        assertEquals(1, transactions.size());
        assertEquals(12.5, transactions.get(0).getAmount(), 0);
        assertTrue(transactions.get(0).isTransactionApproved());
    }

    @Test
    public void transactionInfoReadsTheCursorRowAndClosesIt() {
        String[] columns = {"amount", "currency", "reference_number", "reference_number_type", "operator_code",
                "response_code", "stan", "date_time", "authorization_code", "card_brand", "transaction_approved",
                "cvm", "transaction_type", "rrn"};
        MatrixCursor row = new MatrixCursor(columns);
        // transaction_approved is given as 1 and is read as true; reference_number_type is given
        // as the integer 2.
        row.addRow(new Object[] {12.5, "EUR", "T-9", 2, "OP1", "00", "000123", "2026-12-17 10:00", "A1B2", "VISA", 1,
                "PIN", "SALE", "RRN-1"});
        TransactionInfo info = new TransactionInfo();

        info.parseFromCursor(row);

        assertEquals(12.5, info.getAmount(), 0);
        assertEquals("EUR", info.getCurrency());
        assertEquals(2, info.getReferenceNumberType());
        assertEquals("000123", info.getStan());
        assertTrue(info.isTransactionApproved());
        assertTrue(row.isClosed());

        MatrixCursor empty = new MatrixCursor(columns);
        // An empty cursor gives no row to read, yet it must still be closed.
        new TransactionInfo().parseFromCursor(empty);
        assertTrue(empty.isClosed());
    }
}
