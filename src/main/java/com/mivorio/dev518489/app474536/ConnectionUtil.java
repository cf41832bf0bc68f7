/*
 * Answers whether the device has a connected network right now by asking the system
 * ConnectivityManager for its active network.
 */
package com.mivorio.dev518489.app474536;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
final class ConnectionUtil {
    private ConnectionUtil() {
    }

    /**
     * True when the device has a connected network.
     */
    static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as not connected.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
