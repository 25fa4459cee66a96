package util

import android.text.Layout
import android.text.StaticLayout
import android.widget.TextView

object TextLayoutHelper {
    /**
     * The text view's text laid out with its paint at the given width; null for empty text.
     */
    @JvmStatic
    fun createLayout(textView: TextView, width: Int): Layout? {
        val text = textView.text
        if (text.isNullOrEmpty() || width <= 0) return null
        return StaticLayout.Builder.obtain(text, 0, text.length, textView.paint, width).build()
    }
}
