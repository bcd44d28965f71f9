/*
 * Holds the outcome of one payment transaction, filled either from an Android Bundle by
 * parseFromBundle or from the first row of a Cursor by parseFromCursor, and read back through
 * getters and a multi-line toString. The two parsers are independent. Each overwrites only the
 * fields it reads, so calling one after the other leaves a mix of both sources. String fields
 * start as empty strings, but either parser can replace them with null when a key is absent or a
 * column value is SQL NULL.
 */
package pl.dallevik.smartsdk.data;

import android.database.Cursor;
import android.os.Bundle;

public class TransactionInfo {
    double amount;
    String currency = "";
    String ticketNumber = "";
    /**
     * parseFromBundle never sets this; parseFromCursor reads it from "reference_number_type".
     */
    int referenceNumberType;
    String operatorCode = "";
    String responseCode = "";
    String stan = "";
    /**
     * Unlike the neighbouring strings, this has no empty-string default, so it is null on a new
     * instance until a parser sets it.
     */
    String dateTime;
    String authorizationCode = "";
    String cardBrand = "";
    boolean transactionApproved;
    String cvm = "";
    String transactionType = "";
    String referenceNumber = "";
    String error = "";
    /**
     * The fields tvr, tsi, tid, status, statusText and pan are set only by parseFromBundle. After
     * parseFromCursor they keep their defaults: null for the strings and 0 for status.
     */
    private String tvr;
    private String tsi;
    private String tid;
    private int status;
    private String statusText;
    private String pan;

    public TransactionInfo() {
    }

    /**
     * Only error is set here. Every other field keeps its default, for example amount 0.0,
     * transactionApproved false and dateTime null.
     */
    public TransactionInfo(String error) {
        this();
        this.error = error;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public int getReferenceNumberType() {
        return referenceNumberType;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getStan() {
        return stan;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getCardBrand() {
        return cardBrand;
    }

    public boolean isTransactionApproved() {
        return transactionApproved;
    }

    public String getCvm() {
        return cvm;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public String getError() {
        return this.error;
    }

    public String getTvr() {
        return this.tvr;
    }

    public String getTsi() {
        return this.tsi;
    }

    public String getTid() {
        return this.tid;
    }

    public int getStatus() {
        return this.status;
    }

    public String getStatusText() {
        return this.statusText;
    }

    public String getPan() {
        return this.pan;
    }

    //@formatter:off
    public void parseFromBundle(Bundle extras){
        // Each field is read under its own key. For a missing key the Bundle getters return 0 for
        // numbers, false for booleans and null for strings, so a partial bundle replaces the
        // empty-string defaults with null. The error key is read too, so a bundle without it
        // clears a message set by the String constructor.
        this.amount = extras.getDouble("amount");
        this.currency = extras.getString("currency");
        this.ticketNumber = extras.getString("ticket_no");
        this.operatorCode = extras.getString("operator_code");
        this.responseCode = extras.getString("response_code");
        this.stan = extras.getString("STAN");
        this.dateTime = extras.getString("date_time");
        this.authorizationCode = extras.getString("authorization_code");
        this.cardBrand = extras.getString("card_brand");
        this.transactionApproved = extras.getBoolean("transaction_approved");
        this.cvm = extras.getString("CVM");
        this.tvr = extras.getString("TVR");
        this.tsi = extras.getString("TSI");
        this.transactionType =  extras.getString("transaction_type");
        this.referenceNumber = extras.getString("reference_number");
        this.tid =  extras.getString("TID");
        this.status =  extras.getInt("status");
        this.statusText =  extras.getString("status_text");
        this.pan =  extras.getString("pan");
        this.error =  extras.getString("error");
    }
    // Reads the first row's columns into the fields, then closes the cursor.
    public void parseFromCursor(Cursor c){
        // A null cursor, or one with no row, leaves every field unchanged.
        if(c==null)return;
        try{
            // Returning here still runs the finally block, so an empty cursor is closed as well.
            if(!c.moveToFirst())return;
            this.amount = c.getDouble(c.getColumnIndex("amount"));
            this.currency = c.getString(c.getColumnIndex("currency"));
            // ticketNumber comes from the "reference_number" column, while referenceNumber is read
            // further down from "rrn". The column names therefore do not match the field names one
            // to one.
            this.ticketNumber = c.getString(c.getColumnIndex("reference_number"));
            this.referenceNumberType = c.getInt(c.getColumnIndex("reference_number_type"));
            this.operatorCode = c.getString(c.getColumnIndex("operator_code"));
            this.responseCode = c.getString(c.getColumnIndex("response_code"));
            this.stan = c.getString(c.getColumnIndex("stan"));
            this.dateTime = c.getString(c.getColumnIndex("date_time"));
            this.authorizationCode = c.getString(c.getColumnIndex("authorization_code"));
            this.cardBrand = c.getString(c.getColumnIndex("card_brand"));
            // The flag is stored as an integer and only exactly 1 counts as approved. A value of 0
            // or 2, or a NULL column (read as 0), gives false.
            this.transactionApproved = c.getInt(c.getColumnIndex("transaction_approved")) == 1;
            this.cvm = c.getString(c.getColumnIndex("cvm"));
            this.transactionType = c.getString(c.getColumnIndex("transaction_type"));

            // This is the last column read. The fields the Bundle path sets but this path does
            // not, including error, keep whatever values they held before the call.
            this.referenceNumber = c.getString(c.getColumnIndex("rrn"));
        }finally{
            // This method closes the cursor it was given, also when a read fails, so the caller must
            // not read from it afterwards.
            if(!c.isClosed())c.close();
        }
    }
    //@formatter:on

    @Override
    public String toString() {
        //@formatter:off
        return "TransactionInfo{\n" +
                "amount=" + amount + ",\n" +
                "currency='" + currency + '\'' + ",\n" +
                "ticketNumber='" + ticketNumber + '\'' + ",\n" +
                "referenceNumberType=" + referenceNumberType + ",\n" +
                "operatorCode='" + operatorCode + '\'' + ",\n" +
                "responseCode='" + responseCode + '\'' + ",\n" +
                "stan='" + stan + '\'' + ",\n" +
                "dateTime='" + dateTime + '\'' + ",\n" +
                "authorizationCode='" + authorizationCode + '\'' + ",\n" +
                "cardBrand='" + cardBrand + '\'' + ",\n" +
                "transactionApproved=" + transactionApproved + ",\n" +
                "cvm='" + cvm + '\'' + ",\n" +
                "transactionType='" + transactionType + '\'' + ",\n" +
                "referenceNumber='" + referenceNumber + '\'' + ",\n" +
                "error='" + error + '\'' + ",\n" +
                "tvr='" + tvr + '\'' + ",\n" +
                "tsi='" + tsi + '\'' + ",\n" +
                "tid='" + tid + '\'' + ",\n" +
                "status=" + status + ",\n" +
                "statusText='" + statusText + '\'' + ",\n" +
                "pan='" + pan + '\'' + "\n" +
                '}';
        //@formatter:on
    }
}
