// Plain stand-in for the Baidu location SDK (a location device): request options, kept but unused.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {Hight_Accuracy}

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int millis) {
    }

    public void setIsNeedAddress(boolean need) {
    }
}
