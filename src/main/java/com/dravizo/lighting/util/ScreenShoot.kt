package com.dravizo.lighting.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.view.View
import com.dravizo.lighting.base.WorkApplication
import java.io.File
import java.io.FileOutputStream

/**
 * Snapshots of a view, and saving them as pictures.
 */
object ScreenShoot {

    /**
     * Draws the view into a new bitmap of its size. The view is measured and laid out first (at
     * its size, or at its wanted size when it has none yet), so changes made just before, such as
     * a child shown, are drawn as the screen shows them.
     */
    fun getViewBp(v: View): Bitmap {
        if (v.width > 0 && v.height > 0) {
            // EXACTLY at the current size keeps the snapshot the size it is on screen.
            v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
            v.layout(v.left, v.top, v.right, v.bottom)
        } else {
            // With no size yet (not laid out), UNSPECIFIED lets the view take its wanted size,
            // placed at 0,0.
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            v.measure(spec, spec)
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        }
        // createBitmap throws on a zero width or height. The max with 1 makes an empty view give a
        // 1×1 bitmap.
        val bitmap = Bitmap.createBitmap(
            Math.max(v.width, 1),
            Math.max(v.height, 1),
            Bitmap.Config.ARGB_8888
        )
        v.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Saves the bitmap as a JPEG in the app's pictures folder; true when it was written.
     */
    fun saveBitmap(bitmap: Bitmap): Boolean {
        return try {
            val dir = WorkApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                ?: return false
            if (!dir.exists() && !dir.mkdirs()) {
                return false
            }
            val file = File(dir, "pos_" + System.currentTimeMillis() + ".jpg")
            // The try's value is compress's result, and the stream is closed either way.
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
