package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK options, which change nothing: the client
 * always tries gps then network and looks up no address or description.
 */
public class LocationClientOption {

    public void setCoorType(String coorType) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setIsNeedAddress(boolean isNeed) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeed) {
    }
}
