/*
 * Covers LoginActivity's first-run agreement dialog with no "isFirst" preset. The dialog must
 * show, must not be cancelable, and must hold two clickable spans that open ProtocolActivity and
 * then PrivateActivity. Agreeing closes only the dialog and stores "isFirst" as true, so the next
 * launch shows no dialog. Disagreeing finishes the screen and stores false, so the dialog returns
 * next time.
 */
package com.dravizo.lighting.view.activity.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.dravizo.lighting.R
import com.dravizo.lighting.Server
import com.dravizo.lighting.util.SPUtilsSplash
import com.dravizo.lighting.view.activity.feedback.PrivateActivity
import com.dravizo.lighting.view.activity.feedback.ProtocolActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginConsentTest {
    @Before
    fun server() {
        Server.url
    }

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun firstRunDialogLinksOpenTermsAndAgreeIsRemembered() {
        val activity = login()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        val content = dialog.findViewById<TextView>(R.id.tv_content)
        // Collects every ClickableSpan across the whole text; their order in the array decides
        // which link is clicked first.
        val links = (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java) }
        assertEquals(2, links.size)
        links[0].onClick(content)
        assertEquals(ProtocolActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        links[1].onClick(content)
        assertEquals(PrivateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        dialog.findViewById<TextView>(R.id.btn_yes).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        assertTrue(SPUtilsSplash.getInstance().getBoolean("isFirst"))
        // Comparing the count of shown dialogs before and after a second launch proves that no new
        // dialog appeared.
        val dialogs = ShadowDialog.getShownDialogs().size
        login()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun disagreeClosesTheScreenAndAsksAgainNextTime() {
        val activity = login()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btn_no).performClick()
        assertTrue(activity.isFinishing)
        assertFalse(SPUtilsSplash.getInstance().getBoolean("isFirst"))
        login()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
