/*
 * An ordered list of printable elements that form one receipt, which Gson maps through the field
 * "printables".
 */
package com.jalrivio.psconnector.ecr.printer;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class PrinterDocument implements Serializable {

    private final List<Printable> printables;

    public PrinterDocument() {
        this.printables = new LinkedList<>();
    }

    public PrinterDocument(List<Printable> printables) {
        // The given list is kept as is, so later changes by the caller, or through getPrintables,
        // alter this document.
        this.printables = printables;
    }

    public void addPrintable(Printable printable) {
        printables.add(printable);
    }

    public List<Printable> getPrintables() {
        return printables;
    }

}
