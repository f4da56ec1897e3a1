package com.dravizo.lighting

import android.app.Application
import android.os.Looper
import backend.Backend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Test helper: the server replacement, started once, the app pointed at it through "lighting.server". */
object Server {
    val backend: Backend = Backend.start(0)
    val url: String = backend.url().also { System.setProperty("lighting.server", it) }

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

    /** Posts a form straight to the server (not through the app) and gives the JSON text. */
    fun post(path: String, vararg form: Pair<String, String>): String {
        val c = URL(url + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.write(form.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray())
        return c.inputStream.bufferedReader().readText()
    }

    /** A registered user with this phone and password. */
    fun user(phone: String, password: String = "pw123456") {
        post("/sms/send?type=1", "phone" to phone)
        post("/m/user/register", "phone" to phone, "code" to backend.codeFor(phone), "password" to password, "confirmPassword" to password)
    }
}
