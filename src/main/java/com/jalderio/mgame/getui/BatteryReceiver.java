/*
 * Keeps the battery level as a whole percentage in a static field; a missing level extra counts as
 * 0 and a missing scale as 100.
 */
package com.jalderio.mgame.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/** Registered for BATTERY_CHANGED: keeps the battery percentage where Unity reads it. */
public class BatteryReceiver extends BroadcastReceiver {
    public static int batteryPercent;

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps precision: level 1 of scale 2 gives 50, not 0.
        batteryPercent = level * 100 / scale;
    }
}
