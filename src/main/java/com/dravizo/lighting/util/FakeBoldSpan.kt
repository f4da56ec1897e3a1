package com.dravizo.lighting.util

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Draws the spanned text fake-bold (thickened strokes), for titles in fonts without a bold face.
 */
class FakeBoldSpan : CharacterStyle() {

    override fun updateDrawState(tp: TextPaint) {
        // Set on each draw pass, for the spanned range only.
        tp.isFakeBoldText = true
    }
}
