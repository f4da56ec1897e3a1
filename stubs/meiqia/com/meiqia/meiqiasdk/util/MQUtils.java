// A plain stand-in for the Meiqia chat SDK, a service that can't be had here: the one helper the
// app calls, showing a short message.
package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.widget.Toast;

public final class MQUtils {

    private MQUtils() {
    }

    /** Shows the string resource {@code resId} as a short toast. */
    public static void show(Context context, int resId) {
        if (context == null) return;
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
