/*
 * Holds the three values a void intent carries: the foreign transaction id, the amount and the
 * currency. Inside this package the name shadows java.lang.Void.
 */
package pl.dallevik.smartsdk;

import java.util.Currency;

/**
 * The transaction for the payment app to void; Intents.getVoidIntent puts it in the intent.
 */
public class Void
{
    private String foreignTransactionId;
    private double amount;
    /**
     * Must be set before getVoidIntent, which calls toString on it.
     */
    private Currency currency;

    public String getForeignTransactionId()
    {
        return foreignTransactionId;
    }

    public void setForeignTransactionId(String foreignTransactionId)
    {
        this.foreignTransactionId = foreignTransactionId;
    }

    public double getAmount()
    {
        return amount;
    }

    public void setAmount(double amount)
    {
        this.amount = amount;
    }

    public Currency getCurrency()
    {
        return currency;
    }

    public void setCurrency(Currency currency)
    {
        this.currency = currency;
    }
}
