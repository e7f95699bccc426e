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

    /**
     * WifiService sends the name of each file it received in this field, which the music screens
     * read as the file name.
     */
    public String getFileName() {
        return ssid;
    }

}
