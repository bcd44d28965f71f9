/*
 * A one-method callback interface; onBindComplete takes no arguments and returns nothing.
 */
package pl.dallevik.smartsdk;

public interface OnBindListener {
    void onBindComplete();
}
