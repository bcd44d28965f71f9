/*
 * Holds the print messages and an optional bitmap string that API copies into transaction intents
 * under numbered message keys and a bitmap key. The constructors and mutators are private, so
 * outside code gets instances only from createPrintData, which always yields exactly two message
 * entries. API reads the protected fields directly.
 */
package pl.dallevik.smartsdk;

import java.util.ArrayList;
import java.util.List;

public class CustomPrintData
{
    /**
     * Prefix for message extras; API appends the 1-based message index.
     */
    public static String BASE_MSG_KEY = "remote_print_message";
    public static String BITMAP_KEY = "remote_print_bitmap";

    private CustomPrintData()
    {
        this.printMessages = new ArrayList<>();
        this.customBitmap = "";
    }

    public static CustomPrintData createPrintData(String printMessage1, String printMessage2, String bitmap)
    {
        CustomPrintData printData = new CustomPrintData();
        // Either message may be null; both still occupy a slot, so the list size is always two.
        printData.addPrintMessage(printMessage1).addPrintMessage(printMessage2).setPrintImage(bitmap);
        return printData;
    }

    private CustomPrintData(List<String> printMessages, String bitmap)
    {
        this.printMessages = printMessages;
        this.customBitmap = bitmap;
    }

    private CustomPrintData addPrintMessage(String printMessage)
    {
        this.printMessages.add(printMessage);
        return this;
    }

    private void clearPrintMessages()
    {
        this.printMessages.clear();
    }

    private CustomPrintData setPrintImage(String bitmap)
    {
        this.customBitmap = bitmap;
        return this;
    }

    public List<String> getPrintMessages()
    {
        return printMessages;
    }

    public String getCustomBitmap()
    {
        return customBitmap;
    }

    /**
     * Protected so API in the same package can read them without the getters.
     */
    protected List<String> printMessages;
    protected String customBitmap;
}
