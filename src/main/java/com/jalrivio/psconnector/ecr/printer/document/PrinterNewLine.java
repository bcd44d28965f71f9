package com.jalrivio.psconnector.ecr.printer.document;

import com.jalrivio.psconnector.ecr.printer.Printable;

/**
 * Ends the current line. It has no fields, so any two are equal.
 */
public class PrinterNewLine implements Printable {

    @Override
    public boolean equals(Object o) {
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        return PrinterNewLine.class.hashCode();
    }
}
