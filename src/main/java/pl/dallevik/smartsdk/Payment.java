/*
 * A mutable bean of fifteen fields with plain getters and setters and no validation;
 * getPaymentIntent copies every field into the intent's extras. Unset fields keep Java defaults
 * (false, 0.0, 0, null), so currency must be set before the intent is built.
 */
package pl.dallevik.smartsdk;

import java.util.Currency;

/**
 * A payment for the payment app to take; Intents.getPaymentIntent puts it in the intent.
 */
public class Payment
{
    /**
     * When true, the payment intent uses the moto action even if giftCardTransaction is also true.
     */
    private boolean motoTransaction;
    /**
     * Selects the gift-card action only when motoTransaction is false.
     */
    private boolean giftCardTransaction;
    /**
     * Sent as the double amount extra with no rounding or sign check, so 12.5 goes out as 12.5.
     */
    private double productAmount;
    /**
     * Sent as tip_amount whether or not tippingModeEnabled is true.
     */
    private double tipAmount;
    private boolean tippingModeEnabled;
    /**
     * If left null, getPaymentIntent throws NullPointerException when it calls toString.
     */
    private Currency currency;
    /**
     * Passed as foreign_transaction_id; null is allowed and stored as a null extra.
     */
    private String foreignTransactionId;
    private boolean printMerchantReceipt;
    private boolean printCustomerReceipt;
    private String operatorCode;
    private String referenceNumber;
    /**
     * Goes out as the int extra reference_number_type beside referenceNumber, and is 0 unless set.
     */
    private int referenceType;
    /**
     * Sent as moto_password even when motoTransaction is false.
     */
    private String motoPassword;
    private boolean fixedPinpad;
    /**
     * 0 means unset, and getPaymentIntent then leaves app_main_color out of the intent.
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

    public double getProductAmount()
    {
        return productAmount;
    }

    public void setProductAmount(double productAmount)
    {
        this.productAmount = productAmount;
    }

    public double getTipAmount()
    {
        return tipAmount;
    }

    public void setTipAmount(double tipAmount)
    {
        this.tipAmount = tipAmount;
    }

    public boolean isTippingModeEnabled()
    {
        return tippingModeEnabled;
    }

    public void setTippingModeEnabled(boolean tippingModeEnabled)
    {
        this.tippingModeEnabled = tippingModeEnabled;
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

    /**
     * The two receipt flags go out as separate booleans, not as a ReceiptPrintMode value.
     */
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

    public String getOperatorCode()
    {
        return operatorCode;
    }

    public void setOperatorCode(String operatorCode)
    {
        this.operatorCode = operatorCode;
    }

    public String getReferenceNumber()
    {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber)
    {
        this.referenceNumber = referenceNumber;
    }

    public int getReferenceType()
    {
        return referenceType;
    }

    public void setReferenceType(int referenceType)
    {
        this.referenceType = referenceType;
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
