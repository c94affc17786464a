/*
 * Forwards native-side events to the Unity scene. Each public static method pairs a fixed Unity
 * handler name with a string payload, usually logs it, and hands both to Sendunitydata, which
 * sends them to the "GameEnter" object through UnityPlayer.UnitySendMessage. Only the two
 * push-related senders check UnityPlayer.currentActivity first; the rest send unconditionally.
 * Send failures are caught and logged inside Sendunitydata and never rethrown, so no caller learns
 * whether delivery worked.
 */
package com.jalderio.mgame.plugin;

import com.jalderio.mgame.util.Logger;
import com.unity3d.player.UnityPlayer;

public class PluginCallback {
    //向Unity3D发送消息
    public static void Sendunity3dCid(String data) {
        Logger.d("send message to Unity3D, message data=" + data);
        // When no Unity activity is attached, the payload is not sent anywhere and nothing records
        // that it was skipped.
        if (UnityPlayer.currentActivity != null) {
            Sendunitydata("OnReceiveGeTuiCid", data);
        }
    }

    public static void Sendunity3dTransmis(String data) {
        Logger.d("send message to Unity3D, message data=" + data);
        if (UnityPlayer.currentActivity != null) {
            Sendunitydata("OnReceiveTransmis", data);
        }
    }

    // 向Unity3D发送物理键盘
    public static void Sendunity3dInputString( String pInput ) {
        Logger.d("send message to Unity3D, message data=" + pInput);
        Sendunitydata( "OnInputString" , pInput );
    }

    // 向Unity3D发送登录数据
    public static void Sendunity3dLoginData(String data) {
        Logger.d("send message to Unity3D, message data=" + data);
        Sendunitydata("OnReceiveLoginData", data);
    }

    // 向Unity3D发送更换账号事件
    public static void Sendunity3dChangeAccount(String data) {
        Logger.d("send message to Unity3D, OnReceiveChangeAccountdata" + data);
        Sendunitydata("OnReceiveChangeAccount", data);
    }

    //向Unity3D发送切换账号事件
    public static void Sendunity3dSwithAccount(String data) {
        // This targets the OnReceiveSwitchAccount handler, not OnReceiveChangeAccount, so Unity
        // tells the two account events apart only by handler name.
        Logger.d("send message to Unity3D, OnReceiveChangeAccount");
        Sendunitydata("OnReceiveSwitchAccount", data);
    }

    //向Unity3D发送取消登陆事件
    public static void Sendunity3dCancelLogin() {
        Logger.d("send message to Unity3D, OnReceiveCancelLogin");
        // The event carries no data, so an empty string fills the payload argument that
        // UnitySendMessage requires.
        Sendunitydata("OnReceiveCancelLogin", "");
    }

    //向Unity3D传递网络链接变化事件
    public static void Sendunity3dNetChange(String data) {
        Logger.d("send message to Unity3D, OnReceiveNetChange");
        Sendunitydata("OnReceiveNetChange", data);
    }

    //向Unity3D发送微信分享事件
    public static void Sendunity3dShareToWX(String data) {
        Logger.d("send message to Unity3D, OnReceiveShareToWXCallBack, data=" + data);
        Sendunitydata("OnReceiveShareToWXCallBack", data);
    }

    //向Unity3D发送进入电台成功事件
    public static void Sendunity3dPlayRadioSuccess(String data) {
        Logger.d("进入电台房间成功:" + data);
        Sendunitydata("OnReceivePlayRadioSuccess", data);
    }

    //向Unity3D发送进入电台失败事件
    public static void Sendunity3dPlayRadioFail(String data) {
        Logger.d("进入电台失败:" + "\n msg=" + data);
        Sendunitydata("OnReceivePlayRadioFail", data);
    }

    //向Unity3D发送退出电台成功事件
    public static void Sendunity3dStopRadioSuccess(String data) {
        Logger.d("退出电台成功:" + data);
        Sendunitydata("OnReceiveStopRadioSuccess", data);
    }

    //向Unity3D发送退出电台失败事件
    public static void Sendunity3dStopRadioFail(String data) {
        Logger.d("退出电台失败:" + data);
        Sendunitydata("OnReceiveStopRadioFail", data);
    }

    //屏幕旋转
    public static void Sendunity3dOrientChange(String data) {
        // Orientation changes are sent without a log line, unlike the neighbouring senders.
        Sendunitydata("OnReceiveOrientChange", data);
    }

    //截屏
    public static void Sendunity3dScreenShot() {
        Logger.d("send message to Unity3D, OnCreateScreenShot");
        Sendunitydata("OnCreateScreenShot", "");
    }

    /**
     * 请求的权限回调
     */
    public static void Sendunity3dPermission(String permission) {
        Logger.d("申请权限 : " + permission);
        // The handler name repeats this Java method's name, so the Unity script needs a method
        // called Sendunity3dPermission.
        Sendunitydata("Sendunity3dPermission", permission);
    }

    //发送数据给Unity3D
    static void Sendunitydata(String methodName, String data) {
        // UnsatisfiedLinkError is an Error, not an Exception, so it needs its own catch. Without
        // it, a missing native Unity library would escape to the caller.
        try {
            // The "GameEnter" object and the name in methodName must both exist on the Unity side,
            // or the message does not reach any handler.
            UnityPlayer.UnitySendMessage("GameEnter", methodName, data);
        } catch (UnsatisfiedLinkError e) {
            Logger.d("xxxxxxxxxxxxxx Sendunitydata UnsatisfiedLinkError:" + e.toString());
        } catch (Exception e) {
            // Only the handler name is logged here; the exception and the payload are not.
            Logger.d("send message to Unity3D error:" + methodName);
        }
    }

    public static void SetAuthResultFailture() {
        Logger.d("send message to Unity3D, SendExitServer");
        // An empty payload goes to the SendExitServer handler.
        Sendunitydata("SendExitServer", "");
    }

    public static void SetAppropriateIcon(String urlPath) {
        Logger.d("send message to Unity3D, SendAppropriateIcon   urlPath: " + urlPath);
        // The URL path is passed to Unity unchanged as the payload.
        Sendunitydata("SendAppropriateIcon", urlPath);
    }
}
