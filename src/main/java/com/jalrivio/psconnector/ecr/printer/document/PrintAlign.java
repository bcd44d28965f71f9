package com.jalrivio.psconnector.ecr.printer.document;

/**
 * Alignment of a PrinterLine.
 */
public enum PrintAlign {
    LEFT,
    CENTER,
    RIGHT
}
