/*
 * A mutable bean of ten fields with plain getters and setters and no validation, read by
 * getRefundIntent. Unlike Payment it has no tip, operator or reference data; currency must be set
 * before the intent is built, and other fields keep Java defaults.
 */
package pl.dallevik.smartsdk;

import java.util.Currency;

/**
 * A refund for the payment app to make; Intents.getRefundIntent puts it in the intent.
 */
public class Refund
{
    /**
     * Takes precedence over giftCardTransaction when the refund's action is chosen.
     */
    private boolean motoTransaction;
    private boolean giftCardTransaction;
    /**
     * Sent under the same amount key that a payment uses; request_code 103 marks it as a refund.
     */
    private double refundAmount;
    /**
     * If left null, getRefundIntent throws NullPointerException when it calls toString.
     */
    private Currency currency;
    private String foreignTransactionId;
    private boolean printMerchantReceipt;
    private boolean printCustomerReceipt;
    /**
     * Sent as moto_password whatever motoTransaction holds.
     */
    private String motoPassword;
    private boolean fixedPinpad;
    /**
     * 0 leaves app_main_color out of the refund intent.
     */
    private int baseColor;

    public boolean isMotoTransaction()
    {
        return motoTransaction;
    }

    public void setMotoTransaction(boolean motoTransaction)
    {
        this.motoTransaction = motoTransaction;
    }

    public boolean isGiftCardTransaction()
    {
        return giftCardTransaction;
    }

    public void setGiftCardTransaction(boolean giftCardTransaction)
    {
        this.giftCardTransaction = giftCardTransaction;
    }

    public double getRefundAmount()
    {
        return refundAmount;
    }

    public void setRefundAmount(double refundAmount)
    {
        this.refundAmount = refundAmount;
    }

    public Currency getCurrency()
    {
        return currency;
    }

    public void setCurrency(Currency currency)
    {
        this.currency = currency;
    }

    public String getForeignTransactionId()
    {
        return foreignTransactionId;
    }

    public void setForeignTransactionId(String foreignTransactionId)
    {
        this.foreignTransactionId = foreignTransactionId;
    }

    public boolean getPrintMerchantReceipt()
    {
        return printMerchantReceipt;
    }

    public void setPrintMerchantReceipt(boolean printMerchantReceipt)
    {
        this.printMerchantReceipt = printMerchantReceipt;
    }

    public boolean getPrintCustomerReceipt()
    {
        return printCustomerReceipt;
    }

    public void setPrintCustomerReceipt(boolean printCustomerReceipt)
    {
        this.printCustomerReceipt = printCustomerReceipt;
    }

    public String getMotoPassword()
    {
        return motoPassword;
    }

    public void setMotoPassword(String motoPassword)
    {
        this.motoPassword = motoPassword;
    }

    public boolean getFixedPinpad()
    {
        return fixedPinpad;
    }

    public void setFixedPinpad(boolean fixedPinpad)
    {
        this.fixedPinpad = fixedPinpad;
    }

    public int getBaseColor()
    {
        return baseColor;
    }

    public void setBaseColor(int baseColor)
    {
        this.baseColor = baseColor;
    }
}
