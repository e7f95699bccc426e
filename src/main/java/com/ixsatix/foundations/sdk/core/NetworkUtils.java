/*
 * Reports connectivity from the active network through ConnectivityManager and Wi-Fi details
 * through WifiManager, with the no-argument variants using AppContext's context. The connected
 * checks all start from activeInfo, and the Wi-Fi name and IP getters require isWifiConnected
 * before asking WifiManager, falling back to scanning the network interfaces when Wi-Fi reports no
 * address. Missing context, services or data yield false or an empty string.
 */
package com.ixsatix.foundations.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.ixsatix.foundations.sdk.base.AppContext;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state: connected or not, its type, and the Wi-Fi name and address.
 */
public final class NetworkUtils {

    /**
     * Returned by getNetworkType when there is no connected network.
     */
    public static final String TYPE_NONE = "";
    public static final String TYPE_WIFI = "WIFI";

    private NetworkUtils() {
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both give null, which every caller reads as not
        // connected.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(AppContext.getContext());
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isNetworkUnavailable(Context context) {
        return !isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected() {
        return isNetworkConnected(AppContext.getContext());
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** "WIFI", "2G", "3G", "4G", "5G", or "" when there is no network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Ethernet is reported as "WIFI" too, so the value means not cellular rather than strictly
        // Wi-Fi.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Every cellular subtype not listed, including unknown ones, is reported as "3G".
            default:
                return "3G";
        }
    }

    private static WifiInfo wifiInfo(Context context) {
        // Callers reach this only after isWifiConnected has passed, which rules out a null
        // context.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The SSID of the connected Wi-Fi without quotes, or "" when not on Wi-Fi. */
    public static String getWifiName(Context context) {
        if (!isWifiConnected(context)) {
            return "";
        }
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // UNKNOWN_SSID is the placeholder the system returns when the name isn't available; it is
        // treated like no name.
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // getSSID wraps UTF-8 names in double quotes; every quote is removed, including any inside
        // the name.
        return ssid.replace("\"", "");
    }

    public static String getWifiSsid(Context context) {
        return getWifiName(context);
    }

    /** The IPv4 address of this device on the Wi-Fi, or "" when not on Wi-Fi. */
    public static String getWifiIp(Context context) {
        if (!isWifiConnected(context)) {
            return "";
        }
        WifiInfo info = wifiInfo(context);
        int ip = info == null ? 0 : info.getIpAddress();
        // An address of 0 means WifiInfo has none, so the interface scan is used instead.
        if (ip == 0) {
            return getIpAddress(context);
        }
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static String getWifiIpAddress(Context context) {
        return getWifiIp(context);
    }

    /** The first non-loopback IPv4 address of any interface, or "". */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and their addresses are walked in enumeration order and the first
            // non-loopback IPv4 one wins; it need not belong to the Wi-Fi interface.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when nothing matches or listing fails, since any exception is swallowed.
        return "";
    }
}
