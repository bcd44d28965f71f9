/*
 * Turns Payment, Refund and Void objects into Intents: each builder picks an action, puts in a
 * request_code (101 for a payment, 103 for a refund, 102 for a void) and copies the object's
 * fields into extras. Payment and refund share transactionIntent to pick their action, while void
 * always uses the plain start action. Nothing is started here; the caller launches the returned
 * intent.
 */
package pl.dallevik.smartsdk;

import android.content.Intent;

/**
 * Builds the intents that start the payment app's payment, refund and void activities.
 */
public class Intents
{
    /**
     * Moto wins when both flags are true, gift card comes next, and otherwise the plain start
     * action is used; for example moto=true with giftCard=true gives START_MOTO_TRANSACTION.
     */
    private static Intent transactionIntent(boolean motoTransaction, boolean giftCardTransaction)
    {
        if(motoTransaction)
        {
            return new Intent("pl.dallevik.transaction.START_MOTO_TRANSACTION");
        }
        else if(giftCardTransaction)
        {
            return new Intent("pl.dallevik.transaction.GIFTCARD_PAYMENT");
        }
        else
        {
            return new Intent("pl.dallevik.transaction.START_TRANSACTION");
        }
    }

    public static Intent getPaymentIntent(Payment payment, boolean skipConfirmationScreen)
    {
        Intent payment_intent = transactionIntent(payment.isMotoTransaction(), payment.isGiftCardTransaction());

        // Amounts go in as double extras, flags as booleans and the reference type as an int, so a
        // reader must use the matching typed getter to find them.
        payment_intent.putExtra("request_code", 101);
        payment_intent.putExtra("amount", payment.getProductAmount());
        payment_intent.putExtra("tip_amount", payment.getTipAmount());
        payment_intent.putExtra("skip_confirmation_screen", skipConfirmationScreen);
        payment_intent.putExtra("tips_enabled", payment.isTippingModeEnabled());
        // A null currency throws NullPointerException here; Currency.toString gives the ISO 4217
        // code, for example EUR.
        payment_intent.putExtra("currency", payment.getCurrency().toString());
        // String fields may be null; putExtra then stores null under the key.
        payment_intent.putExtra("foreign_transaction_id", payment.getForeignTransactionId());
        payment_intent.putExtra("print_merchant_receipt", payment.getPrintMerchantReceipt());
        payment_intent.putExtra("print_customer_receipt", payment.getPrintCustomerReceipt());
        payment_intent.putExtra("operator_code", payment.getOperatorCode());
        payment_intent.putExtra("reference_number", payment.getReferenceNumber());
        payment_intent.putExtra("reference_number_type", payment.getReferenceType());
        payment_intent.putExtra("moto_password", payment.getMotoPassword());
        payment_intent.putExtra("fixed_pinpad", payment.getFixedPinpad());
        // A baseColor of 0 is treated as unset and leaves app_main_color out; any other int, for
        // example 0xFF2196F3, is passed on.
        if(payment.getBaseColor() != 0) {
            payment_intent.putExtra("app_main_color", payment.getBaseColor());
        }

        return payment_intent;
    }

    /**
     * Follows the same pattern as getPaymentIntent, but carries no tip, tipping, operator or
     * reference extras.
     */
    public static Intent getRefundIntent(Refund refund, boolean skipConfirmationScreen)
    {
        Intent refund_intent = transactionIntent(refund.isMotoTransaction(), refund.isGiftCardTransaction());

        refund_intent.putExtra("request_code", 103);
        // The refund amount travels under the same amount key as a payment's product amount; only
        // request_code 103 and the other extras differ.
        refund_intent.putExtra("amount", refund.getRefundAmount());
        refund_intent.putExtra("skip_confirmation_screen", skipConfirmationScreen);
        refund_intent.putExtra("currency", refund.getCurrency().toString());
        refund_intent.putExtra("foreign_transaction_id", refund.getForeignTransactionId());
        refund_intent.putExtra("print_merchant_receipt", refund.getPrintMerchantReceipt());
        refund_intent.putExtra("print_customer_receipt", refund.getPrintCustomerReceipt());
        refund_intent.putExtra("moto_password", refund.getMotoPassword());
        refund_intent.putExtra("fixed_pinpad", refund.getFixedPinpad());
        if(refund.getBaseColor() != 0) {
            refund_intent.putExtra("app_main_color", refund.getBaseColor());
        }

        return refund_intent;
    }

    /**
     * Void here is this package's class, which shadows java.lang.Void inside the package.
     */
    public static Intent getVoidIntent(Void voidTransaction, boolean skipConfirmationScreen)
    {
        // The action is fixed, since Void has no moto or gift-card flags; with the same action as
        // a plain payment, request_code 102 is what differs.
        Intent void_intent = new Intent("pl.dallevik.transaction.START_TRANSACTION");
        void_intent.putExtra("request_code", 102);
        void_intent.putExtra("foreign_transaction_id", voidTransaction.getForeignTransactionId());
        void_intent.putExtra("amount", voidTransaction.getAmount());
        // Throws NullPointerException when the void's currency was never set.
        void_intent.putExtra("currency", voidTransaction.getCurrency().toString());
        // No receipt, pinpad or color extras are added for a void.
        void_intent.putExtra("skip_confirmation_screen", skipConfirmationScreen);

        return void_intent;
    }
}
