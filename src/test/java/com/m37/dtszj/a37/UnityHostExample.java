package com.m37.dtszj.a37;

import android.os.Bundle;

import com.jalderio.mgame.plugin.UnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches the app under Robolectric, plays Unity asking for a login and the
 * SDK's user answering it, and prints what reached "GameEnter". Kept out of the test suite by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void login() throws Exception {
        AppHost.launch();
        UnityPlugin.Login();
        AppHost.takeUnityMessages();
        Bundle account = new Bundle();
        account.putString("token", "example-token");
        account.putString("gid", "1001");
        account.putString("pid", "7");
        AppHost.sdk.listeners.get("login").onSuccess(account);
        for (String message : AppHost.takeUnityMessages()) {
            System.out.println("GameEnter <- " + message);
        }
    }
}
