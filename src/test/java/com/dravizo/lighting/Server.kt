package com.dravizo.lighting

import android.app.Application
import android.os.Looper
import backend.Backend
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import com.lzy.okgo.OkGo
import okhttp3.FormBody
import okhttp3.Request
import org.robolectric.shadows.ShadowDialog

/** Test helper: the server replacement, started once, the app pointed at it through "lighting.server". */
object Server {
    /**
     * Port 0 lets the OS pick a free port. The object is created once per JVM.
     */
    val backend: Backend = Backend.start(0)
    /**
     * The property is set as a side effect of first access, so tests touch Server.url before
     * building activities.
     */
    val url: String = backend.url().also { System.setProperty("lighting.server", it) }

    fun app(): Application = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [done] holds (HTTP answers arrive from other threads). */
    fun idle(done: () -> Boolean = { true }, millis: Long = 5000) {
        // done is checked after every looper pass, so a condition that already holds returns after
        // one pass.
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            // The short sleep gives network threads time to post their answers to the looper.
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        // An AssertionError makes a timeout fail the test instead of hanging it.
        throw AssertionError("timed out")
    }

    /** Posts a form to the server through the app's own client (so a session lands in its cookie jar); gives the JSON text. */
    fun post(path: String, vararg form: Pair<String, String>): String {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        // execute() blocks until the answer arrives, and use closes the response.
        return OkGo.client().newCall(Request.Builder().url(url + path).post(body).build()).execute().use { it.body()!!.string() }
    }

    /** A registered user with this phone and password. */
    fun user(phone: String, password: String = "pw123456") {
        post("/sms/send?type=1", "phone" to phone)
        // The register call must follow the send, because codeFor reads the code the backend
        // issued for that phone.
        post("/m/user/register", "phone" to phone, "code" to backend.codeFor(phone), "password" to password, "confirmPassword" to password)
    }

    /** The texts of the latest dialog, "" when none was shown. */
    fun tip(): String = ShadowDialog.getLatestDialog()?.let { shadowOf(it.window!!.decorView as ViewGroup).innerText() }.orEmpty()

    /** A view and all the views under it. */
    fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
