/*
 * A printable element carrying a single integer feed count, immutable after construction. Two
 * feeds are equal when their counts match.
 */
package com.jalrivio.psconnector.ecr.printer.document;

import com.jalrivio.psconnector.ecr.printer.Printable;

public class PrinterLineFeed implements Printable {

    private final int feed;

    public PrinterLineFeed(int feed) {
        this.feed = feed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrinterLineFeed feed1 = (PrinterLineFeed) o;
        return feed == feed1.feed;
    }

    public int getFeed() {
        return feed;
    }

    @Override
    public int hashCode() {
        // The count itself is the hash, which stays consistent with equals because both use only
        // feed.
        return feed;
    }

    @Override
    public String toString() {
        return "PrinterLineFeed{" +
                "feed='" + feed + '}';
    }
}
