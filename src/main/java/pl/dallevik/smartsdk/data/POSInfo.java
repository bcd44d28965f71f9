/*
 * Holds four strings that are filled by whichever parse method was called last; before either one
 * runs, every getter returns null. parseFromCursor reads the cursor's current row, so the caller
 * must first move the cursor onto a row.
 */
package pl.dallevik.smartsdk.data;

import android.database.Cursor;
import android.os.Bundle;

/**
 * The payment app's terminal id, currency and merchant data, read from its provider's cursor or
 * from its broadcast answer under the same keys.
 */
public class POSInfo
{
    private String tid;
    private String currencyName;
    private String currencyCode;
    private String merchantData;

    public void parseFromCursor(Cursor cursor)
    {
        // Each column is looked up by its exact name, which matches the bundle key used below.
        this.tid = cursor.getString(cursor.getColumnIndex("tid"));
        this.currencyName = cursor.getString(cursor.getColumnIndex("CurrencyName"));
        this.currencyCode = cursor.getString(cursor.getColumnIndex("CurrencyCode"));
        this.merchantData = cursor.getString(cursor.getColumnIndex("MerchantData"));
    }

    public void parseFromBundle(Bundle extras)
    {
        // Bundle.getString returns null for a missing key, so an absent field becomes null instead
        // of failing.
        this.tid = extras.getString("tid");
        this.currencyName = extras.getString("CurrencyName");
        this.currencyCode = extras.getString("CurrencyCode");
        this.merchantData = extras.getString("MerchantData");
    }

    public String getTid()
    {
        return tid;
    }

    public String getCurrencyName()
    {
        return currencyName;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public String getMerchantData()
    {
        return merchantData;
    }
}
