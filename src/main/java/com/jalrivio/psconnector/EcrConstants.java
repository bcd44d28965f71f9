/*
 * Shared numeric and string constants for the ECR protocol: channel numbers, status codes, report
 * kinds, TLV tag numbers and transaction type names. The groups reuse small numbers:
 * TRANSACTION_CHANNEL, STATUS_BUSY and TOTALS_REPORT are all 1. A value is therefore only
 * meaningful with the field it is written to, and constants from different groups must not be
 * swapped.
 */
package com.jalrivio.psconnector;

public final class EcrConstants {

    /**
     * EcrModule listens on this channel and treats any request arriving on it as a cancel attempt.
     */
    public final static int CANCEL_CHANNEL = 3;

    public final static int DIALOG_CHANNEL = 4;

    /* incoming channel constant */
    public final static int INCOMING_CHANNEL = 2;

    /**
     * Sent by EcrModule in place of a decision while its busy flag is set.
     */
    public final static int STATUS_BUSY = 1;

    /* REPORTS */
    public final static int TOTALS_REPORT = 1;
    /**
     * EcrModule registers for requests on this channel together with CANCEL_CHANNEL; any
     * non-cancel channel is handled as a transaction start.
     */
    public final static int TRANSACTION_CHANNEL = 1;

    public final static String TRX_BALANCE = "BALANCE";

    /* tags */
    public final static int TAG_ADDITIONAL_AMOUNT = 40974;

    public final static int TAG_AMOUNT = 40962;
    /**
     * EcrModule only checks that this tag is present in a cancel request; its value is not read.
     */
    public final static int TAG_CANCEL = 40970;
    public final static int TAG_CODE = 40965;

    public final static String TRX_CARD_VERIFICATION = "CARD_VERIFICATION";
    public final static String TRX_COMPLETION = "COMPLETION";

    /* transaction types */
    public final static String TRX_GET_RECORD = "GET_RECORD";
    public final static String TRX_INFO = "INFO";
    public final static String TRX_LOGON = "LOGON";
    public final static String TRX_MENU_NAVIGATOR = "MENU_NAVIGATOR";
    public final static String TRX_PING = "PING";
    public final static String TRX_PREAUTH = "PREAUTH";
    public final static String TRX_PREAUTH_VOID = "PREAUTH_VOID";
    public final static String TRX_REFUND = "REFUND";
    public final static String TRX_REPORT = "REPORT";
    public final static String TRX_SALE = "SALE";
    public final static String TRX_SALE_CASH = "SALE_CASH";
    public final static String TRX_SETTLE = "SETTLE";
    public final static String TRX_TEST = "TEST";
    public final static String TRX_UPDATE = "UPDATE";
    public final static String TRX_VOID = "VOID";
    /**
     * Together with STATUS_BUSY and STATUS_REJECTED, forms the three values EcrModule writes under
     * TAG_STATUS.
     */
    public final static int STATUS_OK = 0;
    public final static int STATUS_REJECTED = 2;
    public final static int TAG_CRN = 40961;
    public final static int DETAILED_REPORT = 2;
    public final static int TAG_OPERATION = 40960;
    public final static int TAG_CUSTOM_TLV = 40973;
    public final static int TAG_CURRENCY = 40963;
    public final static int TAG_DIALOG_RESULT = 40971;
    public final static int TAG_RECEIPT = 40968;
    public final static int TAG_RESPONSE_CODE = 40972;
    public final static int TAG_RESULT = 40964;
    public final static int TAG_RRN = 40969;
    public final static int TAG_MESSAGE = 40967;
    public final static int CODE_NEW_TIMEOUT = 1;
    /**
     * The one tag every EcrModule reply carries.
     */
    public final static int TAG_STATUS = 45069;

    public final static int TAG_VALUE = 40966;
}
