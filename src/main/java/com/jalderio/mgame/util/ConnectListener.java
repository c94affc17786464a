package com.jalderio.mgame.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalderio.mgame.plugin.PluginCallback;

/**
 * Registered for connectivity changes: tells Unity the type name of the active network ("WIFI",
 * "MOBILE", ...), or "NONE" when no network is connected.
 */
public class ConnectListener extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        PluginCallback.Sendunity3dNetChange(info != null && info.isConnected() ? info.getTypeName() : "NONE");
    }
}
