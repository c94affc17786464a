/*
 * Checks a single launch of the app's launcher activity. The activity becomes both the tests'
 * instance and Unity's current activity, its SdkHandler becomes the handler UnityPlugin posts to,
 * the SDK's init is called with the activity and a key, a battery receiver is registered on the
 * application, and the package name matches.
 */
package com.m37.dtszj.a37;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalderio.mgame.plugin.UnityPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchSetsUpUnityTheSdkAndTheBatteryReceiver() throws Exception {
        UnityTestActivity activity = AppHost.launch().get();

        assertSame(activity, UnityTestActivity.instance);
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(UnityPlugin.sdkHandler instanceof UnityTestActivity.SdkHandler);
        assertTrue(AppHost.sdk.calls.contains("init(UnityTestActivity, YOUR_APP_KEY)"));
        boolean batteryRegistered = false;
        // Scans every registered receiver, since others may be registered too; only the activity's
        // own receiver with a battery-changed filter counts.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            batteryRegistered |= receiver.broadcastReceiver == activity.batteryReceiver
                    && receiver.intentFilter.hasAction(Intent.ACTION_BATTERY_CHANGED);
        }
        assertTrue(batteryRegistered);
        assertEquals("com.m37.dtszj.a37", activity.getPackageName());
    }
}
