/*
 * Static entry points for a payment app reached through intents. Payment, refund and void calls
 * build an intent via Intents, attach the shared print data and start an activity for result; a
 * missing handler becomes FunctionalityNotSupportedException. Print data is held in one static
 * field set by setPrintData and applied to every later transaction start until replaced, so it
 * must be set before the open call. POS info is read from a content provider first and falls back
 * to a broadcast request answered by a one-shot receiver; last-transaction info always uses the
 * broadcast path.
 */
package pl.dallevik.smartsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import pl.dallevik.smartsdk.data.POSInfo;
import pl.dallevik.smartsdk.data.TransactionInfo;
import pl.dallevik.smartsdk.exceptions.FunctionalityNotSupportedException;

/**
 * Class used in API communication
 */
public class API
{
    /**
     * Shared by all transaction starts and kept after use; null means no print extras are added.
     */
    private static CustomPrintData sPrintData = null;

    private static void addPrintDataToIntent(Intent intent)
    {
        if(sPrintData == null)
        {
            return;
        }

        String base = CustomPrintData.BASE_MSG_KEY;

        // Keys are numbered from 1, so two messages go under BASE_MSG_KEY plus "1" and
        // BASE_MSG_KEY plus "2".
        for(int i = 0; i < sPrintData.printMessages.size(); i++)
        {
            String key = base + String.valueOf(i+1);
            String pmsg = sPrintData.printMessages.get(i);
            // A null message is sent as an empty string so its numbered key is still present.
            if(pmsg == null)
            {
                intent.putExtra(key, "");
            }
            else
            {
                intent.putExtra(key, pmsg);
            }
        }

        // The bitmap extra is added only when non-empty; the private constructor's default of ""
        // therefore sends no bitmap.
        if(sPrintData.customBitmap != null && sPrintData.customBitmap.length() > 0)
        {
            intent.putExtra(CustomPrintData.BITMAP_KEY, sPrintData.customBitmap);
        }
    }

    private static void startTransaction(Activity activity, Intent intent, int requestCode) throws FunctionalityNotSupportedException
    {
        // Print extras must be on the intent before launch, since the activity reads them from the
        // intent it is started with.
        addPrintDataToIntent(intent);
        startActivityForResult(activity, intent, requestCode);
    }

    /**
     * Passing null stops print extras from being added to later transactions.
     */
    public static void setPrintData(CustomPrintData customPrintData)
    {
        sPrintData = customPrintData;
    }

    public static void setPrintData(String printMessage1, String printMessage2, String bitmap)
    {
        CustomPrintData printData = CustomPrintData.createPrintData(printMessage1, printMessage2, bitmap);
        setPrintData(printData);
    }

    /*
       Get POS info, notify listener if got some.
     */
    public static void registerPOSInfo(final Context context, final OnPOSInfoListener listener)
    {
        if(context == null)
        {
            return;
        }

        // The provider is tried first; the broadcast round trip below is used only when it yields
        // no row.
        Uri uri = Uri.parse("content://pl.dallevik.providers.POSInfoProvider/pos_info");
        String[] projection = new String[]{"tid", "CurrencyName", "CurrencyCode", "MerchantData"};

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        // Only the first row is read, even when the provider returns several.
        if(cursor != null && cursor.getCount() >= 1)
        {
            cursor.moveToFirst();
            POSInfo posInfo = new POSInfo();
            posInfo.parseFromCursor(cursor);
            listener.onReceive(posInfo);
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        else
        {
            // Reached when the provider is absent (null cursor) or returns no rows.
            if(cursor != null) cursor.close();
            // Register for response broadcast, then send broadcast intent
            Intent intent = new Intent("pl.dallevik.action.GET_SIMPLE_POS_INFO");
            BroadcastReceiver receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context ctx, Intent intent)
                {
                    if(listener != null)
                    {
                        POSInfo posInfo = new POSInfo();
                        posInfo.parseFromBundle(intent.getExtras());
                        listener.onReceive(posInfo);
                    }
                    // Unregistering on the first reply makes the receiver one-shot; until a reply
                    // arrives it stays registered on the caller's context.
                    context.unregisterReceiver(this);
                }
            };

            IntentFilter intentFilter = new IntentFilter("pl.dallevik.broadcast.exported.SIMPLE_POS_INFO_RESPONSE");
            // Registering before sending keeps a fast reply from arriving with no receiver in
            // place.
            context.registerReceiver(receiver, intentFilter);
            sendExplicitBroadcast(context, intent);
        }
    }

    /**
     * Requests the last transaction through a broadcast round trip and hands the parsed result to
     * the listener on reply.
     */
    public static void lastTransactionInfo(final Context context, final OnTransactionInfoListener listener)
    {
        if(context == null)
        {
            return;
        }

        // Register for response broadcast, then send broadcast intent
        Intent intent = new Intent("pl.dallevik.action.GET_LAST_TRANSACTION_INFO");
        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context ctx, Intent intent)
            {
                if(listener != null)
                {
                    TransactionInfo transactionInfo = new TransactionInfo();
                    transactionInfo.parseFromBundle(intent.getExtras());
                    listener.onReceive(transactionInfo);
                }
                context.unregisterReceiver(this);
            }
        };

        IntentFilter intentFilter = new IntentFilter("pl.dallevik.action.GET_LAST_TRANSACTION_INFO_RESPONSE");
        context.registerReceiver(receiver, intentFilter);
        sendExplicitBroadcast(context, intent);
    }

    /**
     * Resolves every receiver declared for the intent's action and sends each one its own targeted
     * copy by setting the component, so the broadcast reaches manifest receivers explicitly. With
     * no matches nothing is sent. Any exception is printed and swallowed, so a caller waiting for
     * a reply gets no signal.
     */
    public static void sendExplicitBroadcast(Context context, Intent intent)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> matches = packageManager.queryBroadcastReceivers(intent, 0);
            for (ResolveInfo resolveInfo : matches)
            {
                // The same intent object is reused, so each iteration overwrites the component set
                // by the previous one.
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName,resolveInfo.activityInfo.name));
                // Lets receivers in packages that are in the stopped state receive the broadcast.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.sendBroadcast(intent);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows the confirmation screen by default.
     */
    public static void openPaymentActivity(Activity activity, Payment payment, int requestCode) throws FunctionalityNotSupportedException
    {
        openPaymentActivity(activity, payment, requestCode, false);
    }

    public static void openPaymentActivity(Activity activity, Payment payment, int requestCode, boolean skipConfirmationScreen) throws FunctionalityNotSupportedException
    {
        Intent intent = Intents.getPaymentIntent(payment, skipConfirmationScreen);
        startTransaction(activity, intent, requestCode);
    }

    public static void openPaymentActivity(Activity activity, Payment payment, int requestCode, boolean skipConfirmationScreen, ReceiptPrintMode receiptPrintMode) throws FunctionalityNotSupportedException
    {
        Intent payment_intent = Intents.getPaymentIntent(payment, skipConfirmationScreen);
        // Only this overload sets the receipt print mode; the others leave the extra absent.
        payment_intent.putExtra("receipt_print_mode", receiptPrintMode.getValue());

        startTransaction(activity, payment_intent, requestCode);
    }

    public static void openRefundActivity(Activity activity, Refund refund, int requestCode) throws FunctionalityNotSupportedException
    {
        openRefundActivity(activity, refund, requestCode, false);
    }

    public static void openRefundActivity(Activity activity, Refund refund, int requestCode, boolean skipConfirmationScreen) throws FunctionalityNotSupportedException
    {
        Intent intent = Intents.getRefundIntent(refund, skipConfirmationScreen);
        startTransaction(activity, intent, requestCode);
    }

    public static void openRefundActivity(Activity activity, Refund refund, int requestCode, boolean skipConfirmationScreen, ReceiptPrintMode receiptPrintMode) throws FunctionalityNotSupportedException
    {
        Intent refund_intent = Intents.getRefundIntent(refund, skipConfirmationScreen);
        refund_intent.putExtra("receipt_print_mode", receiptPrintMode.getValue());

        startTransaction(activity, refund_intent, requestCode);
    }

    /**
     * Unlike payment and refund, void has only this overload, so the confirmation flag must always
     * be given.
     */
    public static void openVoidActivity(Activity activity, Void voidTransaction, int requestCode, boolean skipConfirmationScreen) throws FunctionalityNotSupportedException
    {
        Intent intent = Intents.getVoidIntent(voidTransaction, skipConfirmationScreen);
        startTransaction(activity, intent, requestCode);
    }

    /**
     * Turns a missing handler for the intent into the SDK's checked exception so callers can
     * detect that the payment app lacks the feature.
     */
    private static void startActivityForResult(Activity activity, Intent intent, int requestCode) throws FunctionalityNotSupportedException
    {
        try
        {
            activity.startActivityForResult(intent, requestCode);
        }
        catch(ActivityNotFoundException e)
        {
            throw new FunctionalityNotSupportedException("Functionality not supported");
        }
    }
}
