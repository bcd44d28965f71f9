package com.jalrivio.psconnector.ecr.printer;

import java.io.Serializable;

/**
 * One element of a PrinterDocument.
 */
public interface Printable extends Serializable {
}
