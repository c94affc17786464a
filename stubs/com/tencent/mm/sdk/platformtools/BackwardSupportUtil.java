package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Replacement for the old WeChat SDK's utility of this name, which no registry serves: only the
 * member the app calls, handing on to Android's BitmapFactory.
 */
public class BackwardSupportUtil {
    public static class BitmapFactory {
        public static Bitmap decodeStream(InputStream stream) {
            return android.graphics.BitmapFactory.decodeStream(stream);
        }
    }
}
