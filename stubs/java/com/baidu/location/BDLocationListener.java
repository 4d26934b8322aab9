package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK listener (the SDK 7.0 form with both methods).
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
