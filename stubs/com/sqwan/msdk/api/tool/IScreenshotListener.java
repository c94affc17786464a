package com.sqwan.msdk.api.tool;

import android.graphics.Bitmap;

/** Stand-in for the game-platform SDK's screenshot listener (see SQwanCore). */
public interface IScreenshotListener {
    Bitmap createScreenshot();
}
