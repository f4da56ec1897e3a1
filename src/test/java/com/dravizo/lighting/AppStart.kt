/*
 * Resolves the launcher activity by asking the package manager which class answers an
 * ACTION_MAIN/LAUNCHER intent for this package, then builds it through Robolectric. The main
 * looper is run once so that callbacks already posted are handled before anything is read. The
 * view tree is walked for visible text, then forced into a fixed 1080 by 1920 layout so it can be
 * drawn into a bitmap of the same size.
 */
package com.dravizo.lighting

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README start: Robolectric, the host, launches the manifest's launcher activity against the
 * server replacement, prints the texts the screen shows and saves a PNG of it (target/screen.png).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        // Reading Server.url first starts the backend and sets the system property before the
        // activity exists.
        println("server: " + Server.url)
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.dravizo.lighting")
        // The !! fails the test at once if the package declares no launcher activity.
        val info = Server.app().packageManager.resolveActivity(main, 0)!!.activityInfo
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<android.app.Activity>, main).setup().get()
        // With the default done check this runs the looper once and returns.
        Server.idle()
        val root = activity.window.decorView
        println("screen: " + info.name)
        texts(root).ifEmpty { listOf("(no text on screen)") }.forEach { println("  " + it) }
        // Measured and laid out explicitly at the bitmap's own size so the drawing fills the
        // image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The target directory must already exist; the PNG is overwritten on each run.
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/screen.png")
    }

    /**
     * An invisible or gone view cuts off its whole subtree; blank texts are dropped; order is
     * depth first by child order.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
