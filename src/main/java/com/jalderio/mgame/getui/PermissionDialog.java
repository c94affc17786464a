/*
 * Builds a plain dialog whose only content is one padded text view showing the explanation it is
 * given.
 */
package com.jalderio.mgame.getui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Explains a permission while Android asks for it. */
public class PermissionDialog extends Dialog {
    public PermissionDialog(Context context, String text) {
        super(context);
        TextView view = new TextView(context);
        view.setText(text);
        // Padding is in pixels.
        view.setPadding(48, 48, 48, 48);
        setContentView(view);
    }
}
