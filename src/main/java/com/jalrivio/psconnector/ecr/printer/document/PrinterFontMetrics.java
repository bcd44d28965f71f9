/*
 * Immutable font settings for following receipt text, written to JSON as font, size, bold and
 * italic. Size is kept as a string and is never parsed here. equals compares all four fields,
 * tolerating null strings, and hashCode hashes the same four fields, so equal metrics hash
 * equally.
 */
package com.jalrivio.psconnector.ecr.printer.document;

import com.google.gson.annotations.SerializedName;
import com.jalrivio.psconnector.ecr.printer.Printable;

import java.util.Objects;

public class PrinterFontMetrics implements Printable {

    @SerializedName("font")
    private final String fontName;
    private final String size;
    private final boolean bold;
    private final boolean italic;

    /**
     * Gson can use this no-argument constructor before setting fields from JSON, so keys missing
     * from the JSON keep these empty and false defaults.
     */
    public PrinterFontMetrics() {
        this.fontName = "";
        this.size = "";
        this.bold = false;
        this.italic = false;
    }

    /**
     * Changes only the size; the font name stays empty and both styles stay off.
     */
    public PrinterFontMetrics(String size) {
        this.size = size;
        this.fontName = "";
        this.bold = false;
        this.italic = false;
    }

    public PrinterFontMetrics(String fontName, String size, boolean bold, boolean italic) {
        this.fontName = fontName;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrinterFontMetrics metrics = (PrinterFontMetrics) o;
        return bold == metrics.bold && italic == metrics.italic && Objects.equals(fontName, metrics.fontName) && Objects.equals(size, metrics.size);
    }

    public String getFontName() {
        return fontName;
    }

    public String getSize() {
        return size;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fontName, size, bold, italic);
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    @Override
    public String toString() {
        return "PrinterFontMetrics{" +
            "fontName='" + fontName + '\'' +
            ", size='" + size + '\'' +
            ", bold=" + bold +
            ", italic=" + italic +
            "}";
    }
}
