/*
 * Six constants with no fields or methods; their ordinal() values follow the declared order.
 */
package com.jalrivio.psconnector.pos;

/**
 * What PosModule.start reports.
 */
public enum ResultType {
    NoError,
    InProgress,
    PosBusy,
    ConnectionError,
    ResponseTimeout,
    UnexpectedError
}
