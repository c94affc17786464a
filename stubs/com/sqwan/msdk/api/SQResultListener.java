package com.sqwan.msdk.api;

import android.os.Bundle;

/** Stand-in for the game-platform SDK's result listener (see SQwanCore). */
public interface SQResultListener {
    void onSuccess(Bundle bundle);

    void onFailture(int errorCode, String msg);
}
