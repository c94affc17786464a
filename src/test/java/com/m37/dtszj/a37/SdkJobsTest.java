/*
 * Drives each SDK job from a UnityPlugin call or an SDK listener callback, then checks the
 * recorded SDK calls and the messages that reach "GameEnter". Before each test the app is launched
 * and its startup messages are discarded. UnityPlugin calls only post to the activity's handler,
 * so calls() idles the main looper before it reads the recorded calls. listener(name) fetches the
 * callback the SDK last got under that name, and the test fires it as the SDK would. Several tests
 * also check which malformed payloads are dropped.
 */
package com.m37.dtszj.a37;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.jalderio.mgame.plugin.UnityPlugin;
import com.jalderio.mgame.util.Logger;
import com.sqwan.msdk.api.SQResultListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Each SDK job from where Unity (or the SDK) starts it to what reaches "GameEnter" or the SDK. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * The role keys in field order, so role() pairs each of the ten "____"-separated fields with
     * its key.
     */
    private static final String[] ROLE_KEYS = {"serverId", "serverName", "roleId", "roleName", "roleLevel",
            "balance", "partyName", "vipLevel", "roleCTime", "roleLevelMTime"};

    @Before
    public void launch() throws Exception {
        AppHost.launch();
        // Drops the startup messages, so a test's first takeUnityMessages sees only its own.
        AppHost.takeUnityMessages();
    }

    private static SQResultListener listener(String name) {
        return AppHost.sdk.listeners.get(name);
    }

    /**
     * Returns the live list, not a copy, so it keeps growing with later calls.
     */
    private static List<String> calls() {
        shadowOf(Looper.getMainLooper()).idle();
        return AppHost.sdk.calls;
    }

    /**
     * Expects an even count of alternating keys and values.
     */
    private static Bundle bundle(String... keysAndValues) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return bundle;
    }

    private static boolean called(String name) {
        for (String call : calls()) {
            // Matching the name followed by "(" keeps, for example, "pay" from matching a call
            // whose name only starts with "pay".
            if (call.startsWith(name + "(")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initAnswersStartTheRealNameCheckAndTheAgeIcon() {
        // Clears the calls made at launch, so the list holds only what InitSDK sends.
        AppHost.sdk.calls.clear();
        UnityPlugin.InitSDK();
        // InitSDK gives init followed by three listener registrations, in this order.
        assertEquals(asList("init(UnityTestActivity, YOUR_APP_KEY)", "setSwitchAccountListener()",
                "setBackToGameLoginListener()", "setScreenshotListener()"), calls());

        // Init success sets the static v_InitSuccess flag and starts two features, authResultCheck
        // and age_appropriate_icon.
        listener("init").onSuccess(new Bundle());
        assertTrue(UnityTestActivity.v_InitSuccess);
        assertTrue(calls().contains("performFeature(UnityTestActivity, authResultCheck, null)"));
        assertTrue(calls().contains("performFeature(UnityTestActivity, age_appropriate_icon, null)"));

        // An auth success sends nothing and an auth failure sends SendExitServer; the age icon
        // sends its URL, or an empty message when the bundle lacks it or the request fails.
        listener("authResultCheck").onSuccess(new Bundle());
        listener("authResultCheck").onFailture(1, "not verified");
        listener("age_appropriate_icon").onSuccess(bundle("age_appropriate_icon", "http://icons.test/12.png"));
        listener("age_appropriate_icon").onSuccess(new Bundle());
        listener("age_appropriate_icon").onFailture(2, "no icon");
        assertEquals(asList("SendExitServer: ", "SendAppropriateIcon: http://icons.test/12.png",
                "SendAppropriateIcon: ", "SendAppropriateIcon: "), AppHost.takeUnityMessages());

        // An init failure is shown as a toast.
        listener("init").onFailture(3, "bad key");
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginSendsTheAccountOrEmptyOn204() {
        UnityPlugin.Login();
        // Used here only to idle the looper, so that the login listener is handed to the SDK.
        calls();
        // Account fields are joined with "__" as token, gid, pid, then tencentType when present,
        // so tokA, 1001 and 7 give "tokA__1001__7".
        listener("login").onSuccess(bundle("token", "tokA", "gid", "1001", "pid", "7"));
        listener("login").onSuccess(bundle("token", "tokB", "gid", "2002", "pid", "41", "tencentType", "qq"));
        // Failure code 204 sends an empty login message.
        listener("login").onFailture(204, "cancelled");
        assertEquals(asList("OnReceiveLoginData: tokA__1001__7", "OnReceiveLoginData: tokB__2002__41__qq",
                "OnReceiveLoginData: "), AppHost.takeUnityMessages());

        // Any other failure code sends nothing, and so does a success whose pid, "x9", is not a
        // number.
        listener("login").onFailture(500, "server");
        listener("login").onSuccess(bundle("token", "tokC", "gid", "3003", "pid", "x9"));
        assertEquals(emptyList(), AppHost.takeUnityMessages());
    }

    @Test
    public void changeAndSwitchAccountAndBackToLogin() {
        UnityPlugin.ChangeAccount();
        calls();
        listener("changeAccount").onSuccess(bundle("token", "tokA", "gid", "1001", "pid", "7"));
        listener("changeAccount").onSuccess(bundle("token", "tokB", "gid", "2002", "pid", "41", "tencentType", "wx"));
        // "x9" is not a number, so this success is dropped; unlike login, failure 204 here sends
        // nothing.
        listener("changeAccount").onSuccess(bundle("token", "tokC", "gid", "3003", "pid", "x9"));
        listener("changeAccount").onFailture(204, "cancelled");
        // The two listeners set up alongside init report as OnReceiveSwitchAccount with the joined
        // account and as an empty OnReceiveCancelLogin.
        listener("setSwitchAccountListener").onSuccess(bundle("token", "tokD", "gid", "4004", "pid", "8"));
        listener("setBackToGameLoginListener").onSuccess(new Bundle());
        assertEquals(asList("OnReceiveChangeAccount: tokA__1001__7", "OnReceiveChangeAccount: tokB__2002__41__wx",
                "OnReceiveSwitchAccount: tokD__4004__8", "OnReceiveCancelLogin: "), AppHost.takeUnityMessages());
    }

    @Test
    public void logoutOpensTheExitDialog() {
        UnityPlugin.Logout();
        // Logout is expected to open the SDK's exit dialog for the activity.
        assertTrue(calls().contains("showExitDailog(UnityTestActivity)"));
    }

    @Test
    public void roleReportsReachTheSdkWithTheirKeys() {
        UnityPlugin.CreateRole("s1____North____r1____Ann____10____500____Guild____3____1700000001____1700000002");
        UnityPlugin.UpgradeRole("s2____South____r2____Bob____11____0____Clan____0____1700000003____1700000004");
        // Brackets the submit in whole seconds, because only submitRoleInfo adds a serverTime
        // taken from the clock.
        long before = System.currentTimeMillis() / 1000;
        UnityPlugin.SubmitRoleData("s1____North____r1____Ann____12____90____Guild____4____1700000001____1700000005");
        List<String> calls = calls();
        long after = System.currentTimeMillis() / 1000;

        assertTrue(calls.contains("creatRoleInfo(" + role("s1", "North", "r1", "Ann", "10", "500", "Guild", "3",
                "1700000001", "1700000002") + ")"));
        assertTrue(calls.contains("upgradeRoleInfo(" + role("s2", "South", "r2", "Bob", "11", "0", "Clan", "0",
                "1700000003", "1700000004") + ")"));
        // The submit is the last call because the looper runs the posted jobs in order.
        String submit = calls.get(calls.size() - 1);
        Matcher serverTime = Pattern.compile("serverTime=(\\d+)").matcher(submit);
        assertTrue(serverTime.find());
        long seconds = Long.parseLong(serverTime.group(1));
        assertTrue(seconds >= before && seconds <= after);
        // A TreeMap prints its keys sorted, the same order the recorded call shows, so the two
        // strings can be compared whole.
        TreeMap<String, String> submitted = role("s1", "North", "r1", "Ann", "12", "90", "Guild", "4", "1700000001",
                "1700000005");
        submitted.put("serverTime", serverTime.group(1));
        assertEquals("submitRoleInfo(" + submitted + ")", submit);

        AppHost.sdk.calls.clear();
        // Nine fields instead of ten make each of the three role reports send nothing.
        UnityPlugin.CreateRole("s1____North____r1____Ann____10____500____Guild____3____1700000001");
        UnityPlugin.SubmitRoleData("s1____North____r1____Ann____10____500____Guild____3____1700000001");
        UnityPlugin.UpgradeRole("s1____North____r1____Ann____10____500____Guild____3____1700000001");
        assertEquals(emptyList(), calls());
    }

    private static TreeMap<String, String> role(String... values) {
        TreeMap<String, String> role = new TreeMap<>();
        for (int i = 0; i < ROLE_KEYS.length; i++) {
            role.put(ROLE_KEYS[i], values[i]);
        }
        return role;
    }

    @Test
    public void chargeStartsAPaymentThatIsAnsweredUnpaid() {
        // The eleven fields go to pay, in order, after the activity; the SDK answers unpaid, which
        // shows up as "unpaid" in the log.
        UnityPlugin.Charge("order-1____Gems____CNY____s1____North____pay-6____u100____Ann____30____648____10");
        assertTrue(calls().contains(
                "pay(UnityTestActivity, order-1, Gems, CNY, s1, North, pay-6, u100, Ann, 30, 648, 10)"));
        boolean answeredUnpaid = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Logger.TAG)) {
            answeredUnpaid |= item.msg.equals("unpaid");
        }
        assertTrue(answeredUnpaid);

        AppHost.sdk.calls.clear();
        // "six" in the tenth field, where 648 stood before, is not a number, so no payment starts.
        UnityPlugin.Charge("order-2____Gold____CNY____s2____South____pay-1____u200____Bob____5____six____10");
        assertFalse(called("pay"));
    }

    @Test
    public void sdkPagesReachTheirCalls() {
        UnityPlugin.ShowWebDialog("https://vip.test/page?id=3");
        UnityPlugin.ShowPersonalCenter();
        UnityPlugin.ShowBBS();
        UnityPlugin.ShowUserAgreement();
        UnityPlugin.AppropriateIconClick();
        List<String> calls = calls();
        // Only the last five calls are compared, because the launch calls come first in the list.
        assertEquals(asList("showSQWebDialog(https://vip.test/page?id=3)", "showSQPersonalDialog(UnityTestActivity)",
                "performFeatureBBS()", "showUAgreement(UnityTestActivity)",
                "performFeature(UnityTestActivity, showAgeAppropriate, null)"), calls.subList(calls.size() - 5, calls.size()));
        // The age-appropriate page is opened with a null listener, so none is stored under its
        // name.
        assertNull(listener("showAgeAppropriate"));
    }

    @Test
    public void voiceRadioJoinsStopsAndSetsTheSpeaker() {
        UnityPlugin.StopRadio();
        // With no room joined, StopRadio fails at once with a message and never calls quitRoom.
        assertEquals(asList("OnReceiveStopRadioFail: 电台房间名为空"), AppHost.takeUnityMessages());
        assertFalse(called("quitRoom"));

        UnityPlugin.OpenRadio();
        // OpenRadio both registers the join listener and starts speech.
        assertTrue(called("onJoinRoomListener") && called("speechInit"));
        listener("onJoinRoomListener").onFailture(5, "room full");
        listener("speechInit").onFailture(6, "no microphone");
        // "|" separates the fields in these messages, so a "|" inside the room name or member id
        // becomes ".": "a|b" and "m|7" give "a.b|m.7", and failures give "code|message".
        listener("onJoinRoomListener").onSuccess(bundle("roomname", "a|b", "timeout", "300", "memberid", "m|7"));
        assertEquals(asList("OnReceivePlayRadioFail: 5|room full", "OnReceivePlayRadioFail: 6|no microphone",
                "OnReceivePlayRadioSuccess: a.b|m.7"), AppHost.takeUnityMessages());

        UnityPlugin.StopRadio();
        // The quit uses the raw room name, "a|b", and the timeout from the join.
        assertTrue(calls().contains("quitRoom(a|b, 300)"));
        listener("onQuitRoomListener").onSuccess(new Bundle());
        assertEquals(asList("OnReceiveStopRadioSuccess: "), AppHost.takeUnityMessages());

        UnityPlugin.OpenRadio();
        calls();
        // A second join replaces the stored room name and timeout, and a quit failure reports as
        // "code|message".
        listener("onJoinRoomListener").onSuccess(bundle("roomname", "room2", "timeout", "150", "memberid", "m8"));
        UnityPlugin.StopRadio();
        assertTrue(calls().contains("quitRoom(room2, 150)"));
        listener("onQuitRoomListener").onFailture(7, "gone");
        assertEquals(asList("OnReceivePlayRadioSuccess: room2|m8", "OnReceiveStopRadioFail: 7|gone"),
                AppHost.takeUnityMessages());

        AppHost.sdk.calls.clear();
        // true and false choose openSpeaker or closeSpeaker, and the volume is passed on
        // unchanged.
        UnityPlugin.SetSpeakerOpen(true);
        UnityPlugin.SetSpeakerOpen(false);
        UnityPlugin.SetSpeakerVolume(60);
        assertEquals(asList("openSpeaker()", "closeSpeaker()", "setSpeakerVolume(60)"), calls());
    }
}
