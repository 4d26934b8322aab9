package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK options. Only the coordinate type is kept; the
 * client always tries gps then network and looks up no address or description.
 */
public class LocationClientOption {

    private String mCoorType;

    public void setCoorType(String coorType) {
        mCoorType = coorType;
    }

    public String getCoorType() {
        return mCoorType;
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
