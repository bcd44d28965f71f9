/*
 * A one-method callback that hands a POSInfo object to onReceive.
 */
package pl.dallevik.smartsdk;

import pl.dallevik.smartsdk.data.POSInfo;

public interface OnPOSInfoListener {
    void onReceive(POSInfo posInfo);
}
