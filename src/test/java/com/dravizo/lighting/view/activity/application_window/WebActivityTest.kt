/*
 * Checks that WebActivity loads the URL given in its "url" extra into its WebView, and that a null
 * extra loads nothing and shows a toast saying the link is empty.
 */
package com.dravizo.lighting.view.activity.application_window

import android.content.Intent
import android.webkit.WebView
import com.dravizo.lighting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * Builds the activity with the given extra, runs it through setup, and returns the last URL
     * the WebView shadow recorded.
     */
    private fun open(url: String?) = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("url", url)).setup().get()
        .findViewById<WebView>(R.id.webView).let { shadowOf(it).lastLoadedUrl }

    @Test
    fun loadsTheUrlExtraOrSaysItIsEmpty() {
        assertEquals("http://127.0.0.1:1/card/apply?id=7", open("http://127.0.0.1:1/card/apply?id=7"))
        assertNull(open(null))
        assertEquals("链接地址为空", ShadowToast.getTextOfLatestToast())
    }
}
