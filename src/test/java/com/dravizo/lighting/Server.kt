package com.dravizo.lighting

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helper: one server replacement per JVM, the app pointed at it through "lighting.server". */
object Server {
    val url: String = System.getProperty("lighting.server")
        ?: backend.Backend.start(0).url().also { System.setProperty("lighting.server", it) }

    fun app(): Application = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done] holds (HTTP answers arrive from other threads). */
    fun idle(done: () -> Boolean = { true }, millis: Long = 5000) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        throw AssertionError("timed out")
    }
}
