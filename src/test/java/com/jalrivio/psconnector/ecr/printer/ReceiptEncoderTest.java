/*
 * Checks that ReceiptEncoder's string form gives printer documents back unchanged, both for a list
 * of two documents with different printable kinds and for one document encoded alone. The
 * comparison uses the getPrintables lists, so it relies on equals in each printable type.
 */
package com.jalrivio.psconnector.ecr.printer;

import static org.junit.Assert.assertEquals;

import com.jalrivio.psconnector.ecr.printer.document.PrintAlign;
import com.jalrivio.psconnector.ecr.printer.document.PrinterFontMetrics;
import com.jalrivio.psconnector.ecr.printer.document.PrinterLine;
import com.jalrivio.psconnector.ecr.printer.document.PrinterLineFeed;
import com.jalrivio.psconnector.ecr.printer.document.PrinterNewLine;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReceiptEncoderTest {

    @Test
    public void documentsSurviveEncodeAndDecode() {
        PrinterDocument first = new PrinterDocument();
        first.addPrintable(new PrinterFontMetrics("mono", "12", true, false));
        first.addPrintable(new PrinterLine("TOTAL 12.50", PrintAlign.RIGHT, 2, 3));
        first.addPrintable(new PrinterNewLine());
        PrinterDocument second = new PrinterDocument();
        second.addPrintable(new PrinterLineFeed(4));

        // Encodes both documents into one string, and decodeList must return them in the same
        // order.
        String json = ReceiptEncoder.encodeList(Arrays.asList(first, second));
        List<PrinterDocument> back = ReceiptEncoder.decodeList(json);

        assertEquals(2, back.size());
        assertEquals(first.getPrintables(), back.get(0).getPrintables());
        assertEquals(second.getPrintables(), back.get(1).getPrintables());
    }

    @Test
    public void singleDocumentDecodesToOneElementList() {
        PrinterDocument document = new PrinterDocument();
        document.addPrintable(new PrinterLine("THANK YOU", PrintAlign.CENTER));

        // encode writes a single document, yet decodeList reads it back as a list with one
        // element.
        List<PrinterDocument> back = ReceiptEncoder.decodeList(ReceiptEncoder.encode(document));

        assertEquals(1, back.size());
        assertEquals(document.getPrintables(), back.get(0).getPrintables());
    }
}
