/*
 * Reports whether the device has a usable network connection, checking the active network first
 * and falling back to the Wi-Fi state.
 */
package com.dradedex.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        boolean isAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            // An active network counts when it is either connected or merely reported available.
            isAvailable = networkInfo.isConnected() || networkInfo.isAvailable();
        } else {
            // With no active network, the result is true only when Wi-Fi is enabled and its
            // network info is in the CONNECTED state.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiManager.isWifiEnabled() && mWiFiNetworkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                isAvailable = true;
            } else {
                isAvailable = false;
            }
        }
        return isAvailable;
    }
}
