package pl.dallevik.smartsdk;

/**
 * Which receipts the payment app prints; getValue() travels as receipt_print_mode.
 */
public enum ReceiptPrintMode
{
    PRINT_ALL(0),
    MERCHANT_ONLY(1),
    CUSTOMER_ONLY(2),
    PRINT_NONE(3);

    private final int value;

    ReceiptPrintMode(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
