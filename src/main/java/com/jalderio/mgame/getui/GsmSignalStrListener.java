package com.jalderio.mgame.getui;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/** Keeps the signal level (0 to 4) of each signal-strength change where Unity reads it. */
public class GsmSignalStrListener extends PhoneStateListener {
    public static int signalLevel;

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        signalLevel = signalStrength.getLevel();
    }
}
