package com.evrinia.xsbapp.wifi.event;

/**
 * Holds one SSID; there is no setter, so the constructor value is kept.
 */
public class WifiInfo {

    private String ssid;

    public WifiInfo(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }

}
