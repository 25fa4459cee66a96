/*
 * Displays a toast message in one of two inflated layouts. Its maximum width is sized from the
 * window's width class each time the view is attached and whenever the context reports a
 * configuration change. Text stored by setToastText is read back by those sizing passes. The icon
 * layout additionally gets toast colors and a rounded outline whose radius depends on the line
 * count. Component callbacks are registered on attach and removed on detach, so the width tracks
 * configuration only while the view is attached.
 */
package com.oplus.screenrecorder.floatwindow.view

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.coui.component.responsiveui.ResponsiveUIModel
import com.coui.component.responsiveui.window.LayoutGridWindowSize
import com.coui.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.screenrecorder.floatwindow.R
import app.display.TagLogger
import util.TextLayoutHelper
import app.floatwindow.util.ViewOutlineUtils
import app.compat.WindowHelper

class ToastView(var mContext: Context, private val isTextLayout: Boolean) : FrameLayout(mContext) {
    var view: View?
        private set
    private var textView: TextView?
    private var toastText: CharSequence? = null

    init {
        val layoutId = if (isTextLayout) R.layout.layout_toast else R.layout.layout_toast_icon
        view = LayoutInflater.from(mContext).inflate(layoutId, this)
        textView = view?.findViewById<View>(R.id.toast_content) as TextView
        WindowHelper.setLayer(this, 3)
    }

    /**
     * Empty text and unknown types get the fixed 244dp width. Type 1 takes six grid columns and
     * type 2 eight columns, each minus 62dp, and type 2 is further narrowed by
     * changeExpandedWidth.
     */
    private fun calculateWidth(type: Int, text: CharSequence): Int {
        if (TextUtils.isEmpty(text)) {
            return mContext.resources.getDimensionPixelSize(R.dimen.dp_244)
        }

        logger.debug("calculateWidth: type :" + type + " , text :" + text)
        val responsiveUIModel = ResponsiveUIModel(mContext, LayoutGridWindowSize(mContext.resources.displayMetrics.widthPixels, mContext.resources.displayMetrics.heightPixels))
        return if (type == 1) {
            (responsiveUIModel.calculateGridWidth(6) - mContext.resources.getDimensionPixelSize(R.dimen.dp_62))
        } else if (type == 2) {
            changeExpandedWidth(
                    (responsiveUIModel.calculateGridWidth(8) - mContext.resources.getDimensionPixelSize(R.dimen.dp_62)),
                    text
            )
        } else {
            mContext.resources.getDimensionPixelSize(R.dimen.dp_244)
        }
    }

    private fun changeExpandedWidth(maxWidth: Int, text: CharSequence): Int {
        textView?.let {
            val layout = TextLayoutHelper.createLayout(it, maxWidth) ?: return maxWidth
            if (layout.lineCount >= 2) {
                val line1Width = layout.getLineWidth(0)
                val line2Width = layout.getLineWidth(1)
                logger.debug("changeExpandedWidth: line1Width : " + line1Width + " , line2Width :" + line2Width)
                if (line2Width > line1Width / 2f) {
                    return maxWidth
                }

                it.text = text.subSequence(0, (text.length * 0.66f + 1).toInt())
                val layout1 = TextLayoutHelper.createLayout(it, maxWidth) ?: return maxWidth
                val maxWidth1 = layout1.getLineWidth(0)
                if (maxWidth1 == 0f) {
                    return maxWidth
                }
                logger.debug("changeExpandedWidth: maxWidth : " + maxWidth1)
                return maxWidth1.toInt()
            }
        }
        return maxWidth
    }

    /**
     * Counts lines at the fixed 244dp width rather than at the max width actually applied; null
     * text counts as 0 lines.
     */
    private fun countLines(text: String?, textView: TextView?): Int {
        if (text == null) return 0
        val width = mContext.resources.getDimensionPixelSize(R.dimen.dp_244)

        val staticLayout = StaticLayout(text, textView?.paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        return staticLayout.lineCount
    }

    private fun setTextViewMaxWidth(text: CharSequence, width: Int) {
        logger.debug("setTextViewMaxWidth: $width")
        if (textView != null) {
            textView?.maxWidth = width
        }
        setTextBackground(text.toString())
    }

    private fun setTextBackground(text: String) {
        // Only the icon layout is restyled here.
        if (isTextLayout) {
            return
        }
        if (view == null || textView == null) {
            return
        }
        textView?.let {
            val lines = countLines(text, it)
            logger.debug("checkLineNumber lines:$lines")

            it.setTextColor(mContext.getColor(R.color.toast_text_color))
            view?.setBackgroundColor(mContext.getColor(R.color.toast_bg_color))

            // Multi-line text gets a 32dp corner radius, single-line text 24dp.
            val radius: Int = if (lines > 1) {
                R.dimen.dp_32
            } else {
                R.dimen.dp_24
            }
            val radiusValue = resources.getDimension(radius)
            logger.debug("setTextBackground radius:$radiusValue")
            view?.let { ViewOutlineUtils.clipToRoundedOutline(it, radiusValue) }
        }
    }

    private fun setViewMaxWidth(text: CharSequence) {
        logger.debug("setViewMaxWidth: $text")
        val displayMetrics = mContext.resources.displayMetrics
        val widthSizeClass = WindowWidthSizeClass.fromWidth(mContext, displayMetrics.widthPixels)
        // Compact and unrecognised width classes use the fixed 244dp width.
        if (widthSizeClass == WindowWidthSizeClass.Compact) {
            setTextViewMaxWidth(text, mContext.resources.getDimensionPixelSize(R.dimen.dp_244))
        } else if (widthSizeClass == WindowWidthSizeClass.Medium) {
            setTextViewMaxWidth(text, calculateWidth(1, text))
        } else if (widthSizeClass == WindowWidthSizeClass.Expanded) {
            setTextViewMaxWidth(text, calculateWidth(2, text))
            // Restores the full text, since changeExpandedWidth may have left the view holding a
            // truncated prefix.
            textView?.text = text
        } else {
            setTextViewMaxWidth(text, mContext.resources.getDimensionPixelSize(R.dimen.dp_244))
        }
    }

    /**
     * Reruns width sizing on each configuration change while registered; low-memory events are
     * ignored.
     */
    private val componentCallbacks = object : ComponentCallbacks {
        override fun onConfigurationChanged(configuration: Configuration) {
            logger.debug("mComponentCallbacks onConfigurationChanged")
            toastText?.let { setViewMaxWidth(it) }
        }

        override fun onLowMemory() {}
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Sizes for text set before attach; text set later is not resized until the next
        // configuration change.
        toastText?.let { setViewMaxWidth(it) }
        mContext.registerComponentCallbacks(componentCallbacks)
        logger.debug("onAttachedToWindow ")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mContext.unregisterComponentCallbacks(componentCallbacks)
        logger.debug("onDetachedFromWindow ")
    }

    fun setToastText(text: CharSequence) {
        // Empty text is ignored, so both the displayed text and the stored value stay as they
        // were.
        if (TextUtils.isEmpty(text)) {
            logger.debug("setToastText isEmpty: $text")
            return
        }
        logger.debug("setToastText: $text")
        toastText = text
        textView?.text = text
    }

    companion object {
        private val logger = TagLogger.create("ToastView")
    }
}
