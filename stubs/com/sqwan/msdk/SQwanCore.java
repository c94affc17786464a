/*
 * Records calls on one shared object so tests can check what the app asked of the SDK. Each public
 * method except getResources and getClassLoader passes through record, which turns its arguments
 * into one text line and stores any listener under the method's name, replacing an earlier one.
 * The instance and its collections last for the whole process, so calls and listeners carry over
 * between runs until a caller clears them, as the test host does before each launch.
 */
package com.sqwan.msdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.sqwan.msdk.api.SQResultListener;
import com.sqwan.msdk.api.tool.IScreenshotListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game-platform SDK (sign-in, payment, voice rooms), which is served by no
 * registry and is not rebuilt here. It keeps each call it gets, in order, as a line of text
 * "name(arg, ...)" (a context by its class name, a role report as its sorted map) and the listener
 * last handed to each method by name (for performFeature, by the feature name), so that whoever
 * plays the SDK's user answers them. It answers nothing by itself, except that pay answers unpaid.
 * getResources and getClassLoader, which Android calls all the time, hand back what they get and
 * are not kept.
 */
public class SQwanCore {
    private static final SQwanCore INSTANCE = new SQwanCore();

    public final List<String> calls = new ArrayList<>();
    public final Map<String, SQResultListener> listeners = new HashMap<>();
    public IScreenshotListener screenshotListener;

    public static SQwanCore getInstance() {
        return INSTANCE;
    }

    private synchronized void record(String name, SQResultListener listener, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i == 0 ? "" : ", ").append(arg instanceof Context ? arg.getClass().getSimpleName() : arg);
        }
        calls.add(line.append(')').toString());
        if (listener != null) {
            listeners.put(name, listener);
        }
    }

    public void init(Context context, String appKey, SQResultListener listener) {
        record("init", listener, context, appKey);
    }

    public void login(Context context, SQResultListener listener) {
        record("login", listener, context);
    }

    public void changeAccount(Context context, SQResultListener listener) {
        record("changeAccount", listener, context);
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        record("setSwitchAccountListener", listener);
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        record("setBackToGameLoginListener", listener);
    }

    public void setScreenshotListener(IScreenshotListener listener) {
        record("setScreenshotListener", null);
        screenshotListener = listener;
    }

    public void showExitDailog(Context context, SQResultListener listener) {
        record("showExitDailog", listener, context);
    }

    public void pay(Context context, String orderId, String productName, String moneyName, String serverId,
                    String serverName, String payId, String uid, String roleName, int level, int price, int rate,
                    SQResultListener listener) {
        record("pay", listener, context, orderId, productName, moneyName, serverId, serverName, payId, uid,
                roleName, level, price, rate);
        listener.onFailture(-1, "unpaid");
    }

    public void creatRoleInfo(HashMap<String, String> roleInfos) {
        record("creatRoleInfo", null, new TreeMap<>(roleInfos));
    }

    public void submitRoleInfo(HashMap<String, String> roleInfos) {
        record("submitRoleInfo", null, new TreeMap<>(roleInfos));
    }

    public void upgradeRoleInfo(HashMap<String, String> roleInfos) {
        record("upgradeRoleInfo", null, new TreeMap<>(roleInfos));
    }

    public void performFeature(Context context, String feature, Object data, SQResultListener listener) {
        record("performFeature", null, context, feature, data);
        if (listener != null) {
            listeners.put(feature, listener);
        }
    }

    public void showSQWebDialog(String url) {
        record("showSQWebDialog", null, url);
    }

    public void showSQPersonalDialog(Context context) {
        record("showSQPersonalDialog", null, context);
    }

    public void performFeatureBBS() {
        record("performFeatureBBS", null);
    }

    public void showUAgreement(Context context) {
        record("showUAgreement", null, context);
    }

    public void onJoinRoomListener(Context context, SQResultListener listener) {
        record("onJoinRoomListener", listener, context);
    }

    public void speechInit(Context context, SQResultListener listener) {
        record("speechInit", listener, context);
    }

    public void onQuitRoomListener(Context context, SQResultListener listener) {
        record("onQuitRoomListener", listener, context);
    }

    public void quitRoom(String roomName, int msTimeout) {
        record("quitRoom", null, roomName, msTimeout);
    }

    public void openSpeaker() {
        record("openSpeaker", null);
    }

    public void closeSpeaker() {
        record("closeSpeaker", null);
    }

    public void setSpeakerVolume(int volume) {
        record("setSpeakerVolume", null, volume);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        record("onWindowFocusChanged", null, hasFocus);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        record("onConfigurationChanged", null, newConfig);
    }

    public void onStart() {
        record("onStart", null);
    }

    public void onRestart() {
        record("onRestart", null);
    }

    public void onResume() {
        record("onResume", null);
    }

    public void onPause() {
        record("onPause", null);
    }

    public void onStop() {
        record("onStop", null);
    }

    public void onDestroy() {
        record("onDestroy", null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        record("onActivityResult", null, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        record("onNewIntent", null, intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult", null, requestCode, Arrays.toString(permissions),
                Arrays.toString(grantResults));
    }

    public void startActivity(Intent intent) {
        record("startActivity", null, intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        record("startActivityForResult", null, intent, requestCode);
    }

    public Resources getResources(Resources resources) {
        return resources;
    }

    public ClassLoader getClassLoader(ClassLoader classLoader) {
        return classLoader;
    }
}
