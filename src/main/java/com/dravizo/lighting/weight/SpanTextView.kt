package com.dravizo.lighting.weight

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.AppCompatTextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View

/**
 * A TextView whose text is built from pieces: plain TextSpanModels and tappable ClickSpanModels.
 * Tapping a ClickSpanModel calls the SpanClickListener with that piece's position in the list.
 */
class SpanTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Each call replaces the whole text. The reported position counts plain pieces too: for [text,
     * click, text, click], the taps report 1 and 3.
     */
    fun setText(models: List<BaseSpanModel>, listener: SpanClickListener) {
        val builder = SpannableStringBuilder()
        for (position in models.indices) {
            val model = models[position]
            // start is taken before the append, so the span covers exactly this piece.
            val start = builder.length
            builder.append(model.getContent())
            if (model is ClickSpanModel) {
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // position is a fresh val on each pass, so every span reports its own
                        // index.
                        listener.OnClickListener(position)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = CLICK_COLOR
                        // The link colour ignores the view's text colour, and the underline is
                        // removed.
                        ds.isUnderlineText = false
                    }
                }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Without LinkMovementMethod, taps never reach the ClickableSpans.
        movementMethod = LinkMovementMethod.getInstance()
        // A transparent highlight hides the pressed background on the tapped piece.
        highlightColor = Color.TRANSPARENT
        text = builder
    }

    /** One piece of the text. */
    open class BaseSpanModel {
        private var mContent: String = ""

        fun setContent(content: String) {
            mContent = content
        }

        fun getContent(): String {
            return mContent
        }
    }

    /** Plain text. */
    class TextSpanModel : BaseSpanModel()

    /** Tappable text, drawn in the link colour. */
    class ClickSpanModel : BaseSpanModel()

    interface SpanClickListener {
        /** position: the tapped piece's index in the list given to setText. */
        fun OnClickListener(position: Int)
    }

    companion object {
        private val CLICK_COLOR = Color.parseColor("#1E88E5")
    }
}
