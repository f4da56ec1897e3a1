package com.dravizo.lighting.util

import android.widget.Toast
import com.dravizo.lighting.base.WorkApplication

/**
 * Toasts for code that has no Activity at hand.
 */
object PhoneInfoUtils {

    /** Shows msg as a toast; isLong picks the long duration. */
    fun showToast(msg: String, isLong: Boolean) {
        // Uses the application context, so no Activity is needed. Call it on the main thread.
        Toast.makeText(
            WorkApplication.mInstance,
            msg,
            if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        ).show()
    }
}
