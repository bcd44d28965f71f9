package com.jalrivio.psconnector.pos;

/**
 * Set on PosModule for the dialogs of channel 4.
 */
public interface DialogCallback {
}
