package com.jalderio.mgame.plugin;

import android.os.Handler;

/**
 * The Java side that Unity calls: each call hands its request, with its payload, to the activity's
 * SdkHandler, which runs it on the main thread.
 */
public class UnityPlugin {
    /** The activity's SdkHandler, set in its onCreate. */
    public static Handler sdkHandler;

    static void send(int what, Object obj) {
        sdkHandler.sendMessage(sdkHandler.obtainMessage(what, obj));
    }

    // 登陆
    public static void Login() {
        send(20000, null);
    }

    // 登出
    public static void Logout() {
        send(20001, null);
    }

    // 切换账号
    public static void ChangeAccount() {
        send(20002, null);
    }

    // 创建角色, the ten fields joined by "____"
    public static void CreateRole(String data) {
        send(20003, data);
    }

    // 提交角色数据, the ten fields joined by "____"
    public static void SubmitRoleData(String data) {
        send(20004, data);
    }

    // 初始化sdk
    public static void InitSDK() {
        send(20006, null);
    }

    // 提交角色等级, the ten fields joined by "____"
    public static void UpgradeRole(String data) {
        send(20007, data);
    }

    // 充值, the eleven fields joined by "____"
    public static void Charge(String data) {
        send(20008, data);
    }

    public static void ShowWebDialog(String url) {
        send(20010, url);
    }

    // 个人中心
    public static void ShowPersonalCenter() {
        send(20011, null);
    }

    // 社区
    public static void ShowBBS() {
        send(20012, null);
    }

    // 开启电台
    public static void OpenRadio() {
        send(20020, null);
    }

    // 关闭电台
    public static void StopRadio() {
        send(20021, null);
    }

    // 0 关闭 1开启扬声器
    public static void SetSpeakerOpen(boolean open) {
        send(20022, open);
    }

    public static void SetSpeakerVolume(int volume) {
        send(20023, volume);
    }

    public static void ShowUserAgreement() {
        send(20024, null);
    }

    // 适龄提醒图标点击
    public static void AppropriateIconClick() {
        send(20025, null);
    }
}
