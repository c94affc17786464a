/*
 * Drives device, Unity and SDK events through a launched app and checks what reaches Unity, or the
 * static fields Unity reads. Each test starts with AppHost.launch, which clears the recorded SDK
 * calls and the log. It then fires broadcasts, sensor events, permission answers or SDK callbacks,
 * and calls AppHost.takeUnityMessages, which runs the main looper and returns the messages logged
 * for "GameEnter". Because that call also clears the log, each assertion sees only what arrived
 * since the one before. The static battery and signal fields are read right after each event, once
 * the looper has run.
 */
package com.m37.dtszj.a37;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalderio.mgame.getui.BatteryReceiver;
import com.jalderio.mgame.getui.GsmSignalStrListener;
import com.jalderio.mgame.getui.PermissionDialog;
import com.jalderio.mgame.plugin.PluginCallback;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The jobs that the device, Unity or the SDK start, to what Unity gets or reads. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    /**
     * Sent through the application context, so any receiver registered on the application gets it,
     * the activity's ones included.
     */
    private static void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
    }

    @Test
    public void networkChangesReachUnityWhileResumed() throws Exception {
        ActivityController<? extends UnityTestActivity> app = AppHost.launch();
        ConnectivityManager connectivity = (ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marked connected, because the receiver reports a type name only when the active network
        // is connected; otherwise it reports NONE.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the name Android gives; Robolectric's leaves it null
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(asList("OnReceiveNetChange: WIFI"), AppHost.takeUnityMessages());
        // With no active network at all, the receiver falls back to NONE.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(asList("OnReceiveNetChange: NONE"), AppHost.takeUnityMessages());

        // Once paused, a connectivity change must produce no message, so network reports reach
        // Unity only while the activity is resumed.
        app.pause();
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(emptyList(), AppHost.takeUnityMessages());
    }

    @Test
    public void batteryChangesKeepThePercentage() throws Exception {
        AppHost.launch();
        // 37 of 100 gives 37; then 1 of 2 gives 1 * 100 / 2 = 50, which shows the level is scaled
        // before the division.
        broadcast(battery(37, 100));
        // Run only so the main looper delivers the broadcast; the returned messages are not
        // checked.
        AppHost.takeUnityMessages();
        assertEquals(37, BatteryReceiver.batteryPercent);
        broadcast(battery(1, 2));
        AppHost.takeUnityMessages();
        assertEquals(50, BatteryReceiver.batteryPercent);
    }

    /**
     * Carries only the level and scale extras, the two values the battery receiver reads.
     */
    private static Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    @Test
    public void signalChangesKeepTheLevel() throws Exception {
        UnityTestActivity activity = AppHost.launch().get();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Each pair is a GSM RSSI in dBm and the 0 to 4 level expected for it: -85 dBm gives 4,
        // and -100 dBm gives 2.
        for (int[] rssiAndLevel : new int[][]{{-85, 4}, {-100, 2}}) {
            // The telephony shadow hands the new strength to the registered phone-state listeners,
            // and the loop then idles the looper and reads the static level.
            shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                    Collections.singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssiAndLevel[0]).build()))
                    .build());
            AppHost.takeUnityMessages();
            assertEquals(rssiAndLevel[1], GsmSignalStrListener.signalLevel);
        }
    }

    @Test
    public void orientationReadingsAfterInitSendOneOrTwo() throws Exception {
        UnityTestActivity activity = AppHost.launch().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before init succeeds, so whatever listens for orientation
        // from then on can find a sensor.
        shadowOf(sensors).addSensor(accelerometer);
        // Fires the SDK's init success directly, because the test name expects orientation
        // readings only after init.
        AppHost.sdk.listeners.get("init").onSuccess(new Bundle());
        // Drops whatever init produced, so the later assertion sees only orientation messages.
        AppHost.takeUnityMessages();

        // Readings of 90 degrees, 270 degrees, then unknown (the device lying flat).
        for (float[] gravity : new float[][]{{-9.8f, 0, 0}, {9.8f, 0, 0}, {0, 0, 9.8f}}) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(gravity).build());
        }
        // Each of the three readings gives one message: 90 degrees gives 1, 270 degrees gives 2,
        // and the flat reading gives 1 again.
        assertEquals(asList("OnReceiveOrientChange: 1", "OnReceiveOrientChange: 2", "OnReceiveOrientChange: 1"),
                AppHost.takeUnityMessages());
    }

    @Test
    public void permissionsAreAskedOnceWithTheirDialog() throws Exception {
        AppHost.launch();
        UnityTestActivity activity = UnityTestActivity.instance;
        // One call both starts the request, with code 100, and shows an explanation dialog while
        // Android asks.
        activity.checkRequestPermission(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest cameraRequest = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, cameraRequest.requestCode);
        assertEquals(asList(Manifest.permission.CAMERA), asList(cameraRequest.requestedPermissions));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PermissionDialog && dialog.isShowing());
        View text = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("权限说明\n需要申请相机权限，用于实现扫码登录，拒绝或取消授权不影响使用服务。", ((TextView) text).getText().toString());

        // Granting closes the dialog, and asking again for a granted permission starts no new
        // request, so the last request is still the same object.
        answer(activity, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        assertFalse(dialog.isShowing());
        activity.checkRequestPermission(Manifest.permission.CAMERA);
        assertSame(cameraRequest, shadowOf(activity).getLastRequestedPermission());

        // Each new permission gets a dialog of its own rather than reusing the earlier one.
        activity.checkRequestPermission(Manifest.permission.RECORD_AUDIO);
        Dialog microphoneDialog = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, microphoneDialog);
        answer(activity, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        // Answers reach Unity as "permission;1" when granted and "permission;0" when denied, in
        // the order they were answered.
        assertEquals(asList("Sendunity3dPermission: android.permission.CAMERA;1",
                "Sendunity3dPermission: android.permission.RECORD_AUDIO;0"), AppHost.takeUnityMessages());

        // Location is requested without a new dialog: the latest dialog is still the microphone
        // one, and it stays closed.
        activity.checkRequestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(asList(Manifest.permission.ACCESS_FINE_LOCATION),
                asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        assertSame(microphoneDialog, ShadowDialog.getLatestDialog());
        assertFalse(microphoneDialog.isShowing());

        // A cancelled request comes back with empty arrays and tells Unity nothing.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(emptyList(), AppHost.takeUnityMessages());
    }

    /** Answers the permission request as Android's permission screen does. */
    private static void answer(Activity activity, String permission, int result) {
        // Robolectric records the permission request as an activity started for a result, so it is
        // taken from there and answered with the two extras Android's permission screen returns:
        // one name and one result code.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void screenshotWaitsForUnitysPicture() throws Exception {
        AppHost.launch();
        UnityTestActivity activity = UnityTestActivity.instance;
        for (int[] size : new int[][]{{3, 2}, {5, 4}}) {
            AtomicReference<Bitmap> screenshot = new AtomicReference<>();
            // The SDK's thread must already be WAITING before Unity answers; the sizes 3x2 and 5x4
            // show that each request gets its own picture.
            Thread sdkThread = startScreenshot(screenshot, Thread.State.WAITING);
            // A screenshot request tells Unity to take one, with an empty message.
            assertEquals(asList("OnCreateScreenShot: "), AppHost.takeUnityMessages());
            // A Base64 PNG that decodes makes the upload return "success" and wakes the waiting
            // thread.
            assertEquals("success", activity.UploadScreenShotData(png(size[0], size[1])));
            // The time limit means the test cannot hang if the thread is never woken.
            sdkThread.join(5000);
            assertEquals(size[0], screenshot.get().getWidth());
            assertEquals(size[1], screenshot.get().getHeight());
        }

        // Unity answers before the SDK's thread reaches its wait.
        AtomicReference<Bitmap> early = new AtomicReference<>();
        Thread sdkThread;
        // While the test holds the activity's dataObject lock, the SDK's thread is BLOCKED at its
        // entry and the upload runs first; the thread must then return the 6x1 picture instead of
        // waiting for another.
        synchronized (activity.dataObject) {
            sdkThread = startScreenshot(early, Thread.State.BLOCKED);
            activity.UploadScreenShotData(png(6, 1));
        }
        sdkThread.join(5000);
        assertEquals(6, early.get().getWidth());

        // Data that is not Base64 wakes the SDK's thread with no picture, and the upload fails.
        AtomicReference<Bitmap> none = new AtomicReference<>(early.get());
        sdkThread = startScreenshot(none, Thread.State.WAITING);
        // "A" is not valid Base64, so decoding fails: the upload reports "fail", and the SDK's
        // thread still wakes and ends with no picture.
        assertEquals("fail", activity.UploadScreenShotData("A"));
        sdkThread.join(5000);
        assertFalse(sdkThread.isAlive());
        assertEquals(null, none.get());
    }

    /** Asks for a screenshot as the SDK does, on its own thread, and waits until it reaches the state. */
    private static Thread startScreenshot(AtomicReference<Bitmap> screenshot, Thread.State state) throws Exception {
        Thread sdkThread = new Thread(() -> screenshot.set(AppHost.sdk.screenshotListener.createScreenshot()));
        sdkThread.start();
        // Polls every 10 ms for at most 500 tries, about five seconds, and returns either way; a
        // thread that never reaches the state shows up as a failed assertion later.
        for (int i = 0; i < 500 && sdkThread.getState() != state; i++) {
            Thread.sleep(10);
        }
        return sdkThread;
    }

    /**
     * Encodes a blank ARGB bitmap of the given size as a Base64 PNG, the form UploadScreenShotData
     * takes.
     */
    private static String png(int width, int height) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void lifecycleReachesTheSdkAndHoldsTheWakeLockWhileResumed() throws Exception {
        ActivityController<? extends UnityTestActivity> app = AppHost.launch();
        UnityTestActivity activity = app.get();
        List<String> calls = AppHost.sdk.calls;
        // The recorded SDK calls show that focus, start and resume are passed on to the SDK.
        assertTrue(calls.containsAll(asList("onWindowFocusChanged(true)", "onStart()", "onResume()")));
        // A wake lock is held while resumed, released on pause and taken again on resume.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        app.pause();
        assertTrue(calls.contains("onPause()"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        app.resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        Intent pick = new Intent(Intent.ACTION_PICK);
        activity.startActivityForResult(pick, 9);
        // The result for request code 9 reaches the SDK as onActivityResult with RESULT_OK, which
        // is -1.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent("picked"));
        app.newIntent(new Intent("again"));
        app.pause().stop().destroy();
        assertTrue(calls.containsAll(asList("startActivityForResult(Intent { act=android.intent.action.PICK }, 9)",
                "onActivityResult(9, -1, Intent { act=picked })", "onNewIntent(Intent { act=again })", "onStop()",
                "onDestroy()")));

        // When the system reports FULLSCREEN still set, the decor keeps both flags; when it
        // reports 0, the flags are replaced by LAYOUT_STABLE alone.
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
    }

    @Test
    public void pushMessagesWaitForAUnityActivity() throws Exception {
        // Push messages sent while there is no current Unity activity produce nothing, either at
        // once or after launch, so they are not held back for later.
        UnityPlayer.currentActivity = null;
        PluginCallback.Sendunity3dCid("cid-1");
        PluginCallback.Sendunity3dTransmis("payload-1");
        assertEquals(emptyList(), AppHost.takeUnityMessages());

        AppHost.launch();
        PluginCallback.Sendunity3dCid("cid-2");
        PluginCallback.Sendunity3dTransmis("payload-2");
        assertEquals(asList("OnReceiveGeTuiCid: cid-2", "OnReceiveTransmis: payload-2"), AppHost.takeUnityMessages());
    }
}
