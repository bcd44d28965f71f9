/*
 * One line of receipt text with alignment and left and right margins, written to JSON as text,
 * align, left and right. Values are fixed at construction; the shorter constructors default to
 * left alignment with zero margins. equals and hashCode cover all four fields, and alignment is
 * compared by enum identity.
 */
package com.jalrivio.psconnector.ecr.printer.document;

import com.google.gson.annotations.SerializedName;
import com.jalrivio.psconnector.ecr.printer.Printable;

import java.util.Objects;

/**
 * No no-argument constructor exists, so when Gson reads a line it fills only the keys present; a
 * missing "align" stays null rather than LEFT.
 */
public class PrinterLine implements Printable {
    private final String text;
    @SerializedName("align")
    private final PrintAlign printAlign;
    @SerializedName("left")
    private final int marginLeft;
    @SerializedName("right")
    private final int marginRight;

    public PrinterLine(String text) {
        this.text = text;
        this.printAlign = PrintAlign.LEFT;
        this.marginLeft = 0;
        this.marginRight = 0;
    }

    public PrinterLine(String text, PrintAlign printAlign) {
        this.text = text;
        this.printAlign = printAlign;
        this.marginLeft = 0;
        this.marginRight = 0;
    }

    public PrinterLine(String text, PrintAlign printAlign, int marginLeft, int marginRight) {
        this.text = text;
        this.printAlign = printAlign;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrinterLine line = (PrinterLine) o;
        return marginLeft == line.marginLeft && marginRight == line.marginRight && Objects.equals(text, line.text) && printAlign == line.printAlign;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public PrintAlign getPrintAlign() {
        return printAlign;
    }

    public String getText() {
        return text;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, printAlign, marginLeft, marginRight);
    }

    @Override
    public String toString() {
        return "PrinterLine{" +
                "text='" + text + '\'' +
                ", printAlign=" + printAlign +
                ", marginLeft=" + marginLeft +
                ", marginRight=" + marginRight +
                '}';
    }
}
