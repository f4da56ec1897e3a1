// A small working replacement, written for this app, for the Spanny library (not served by any
// registry): a SpannableStringBuilder whose append(text, span) marks the appended text with the span.
package com.binaryfork.spanny;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class Spanny extends SpannableStringBuilder {

    public Spanny() {
        super("");
    }

    public Spanny(CharSequence text) {
        super(text == null ? "" : text);
    }

    /** Appends {@code text} and covers exactly that text with {@code span}; a null text counts as empty. */
    public Spanny append(CharSequence text, Object span) {
        int start = length();
        append(text == null ? "" : text);
        if (span != null && length() > start) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
