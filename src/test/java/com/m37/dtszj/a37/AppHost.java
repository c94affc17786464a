package com.m37.dtszj.a37;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sqwan.msdk.SQwanCore;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Plays Android and Unity for the tests: starts the app's launcher activity and reads what reached "GameEnter". */
final class AppHost {
    static final SQwanCore sdk = SQwanCore.getInstance();

    /** Starts the manifest's launcher activity through create, start and resume, with the SDK stand-in and the log clear. */
    static ActivityController<? extends UnityTestActivity> launch() throws ClassNotFoundException {
        sdk.calls.clear();
        sdk.listeners.clear();
        ShadowLog.clear();
        UnityTestActivity.v_InitSuccess = false;
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends UnityTestActivity> activity =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(UnityTestActivity.class);
        return Robolectric.buildActivity(activity, launcher).setup();
    }

    /** Delivers what waits on the main looper, then takes each message that has reached "GameEnter", as "method: message". */
    static List<String> takeUnityMessages() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith("GameEnter/")) {
                messages.add(item.msg.substring("GameEnter/".length()));
            }
        }
        ShadowLog.clear();
        return messages;
    }
}
