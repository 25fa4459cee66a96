/*
 * Builds a permission statement panel, inflating a landscape or portrait layout and arranging its
 * picture, margins, bottom buttons and an optional two-page guide pager from device form and
 * display flags. The exit and confirm buttons report the user's choice through resultCallback and
 * also persist it in PermissionPrefs; a close-system-dialogs broadcast received while attached
 * reports a decline. On a configuration change the view either refreshes its adapter in place or
 * asks statementInterceptor to rebuild the dialog. Before a rebuild it saves the pager position in
 * the shared pendingPage, so the replacement view starts on the same page. Attach registers the
 * broadcast receiver and records fold and dark-mode baselines; detach unregisters the receiver.
 */
package com.oplus.screenrecorder.floatwindow.view

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.indicator.COUIPageIndicator
import com.coui.appcompat.statement.COUIMaxHeightScrollView
import com.coui.appcompat.viewpager.COUIViewPager2
import com.oplus.screenrecorder.floatwindow.R
import com.oplus.screenrecorder.manager.InterceptorManager
import app.floatwindow.controltype.PermissionStatementInterceptor
import app.display.DeviceUtils
import app.display.FloatViewUtils
import app.display.PermissionPrefs
import app.display.RecorderPlatformUtil
import app.display.SeedlingCommonUtil
import app.display.TagLogger
import app.display.WindowStyleHelper
import guide.PrivacyGuideAdapter
import helper.ViewHelper
import app.floatwindow.util.FoldDeviceUtils

class PermissionStatementContentView(context: Context, attributeSet: AttributeSet? = null, val statementInterceptor: PermissionStatementInterceptor?, private var resultCallback: ((Boolean) -> Unit)? = null) : FrameLayout(context, attributeSet) {

    private var adapter: PrivacyGuideAdapter? = null
    private var viewPager: COUIViewPager2? = null
    /**
     * Initialised before the init block resets pendingPage, so it captures the page saved by an
     * instance torn down for a rebuild, or 0 when there was none.
     */
    private var currentPage = pendingPage
    /**
     * foldState and darkMode are baselines captured in onAttachedToWindow and compared in
     * onConfigurationChanged to decide whether the dialog must be rebuilt.
     */
    private var foldState = false
    /**
     * Orientation the layout was inflated for; a later mismatch forces a rebuild instead of an
     * in-place refresh.
     */
    private var landscape = false
    private var darkMode = false
    val logger = TagLogger.create("PermissionStatementContentView")

    private var rootView: View? = null

    /**
     * A new receiver is created on every attach and unregistered on detach.
     */
    private var homeKeyReceiver: InterceptorManager.HomeKeyReceiver? = null

    init {
        landscape = FoldDeviceUtils.isLandscapeDisplay(context)
        val layoutId = if (landscape) R.layout.layout_privacy_land else R.layout.layout_privacy
        rootView = LayoutInflater.from(context).inflate(layoutId, this)
        if (landscape) {
            initLandscapeViews(context, rootView)
        } else {
            initPortraitViews(context, rootView)
        }
        initViewPager(rootView, context)
        // Cleared only after currentPage has read it, so a saved page carries over to exactly one
        // replacement view.
        pendingPage = 0
    }

    /**
     * Shows exactly one of the two bottom button bars: the big one when isBigLayout is true, the
     * normal one otherwise.
     */
    private fun setBottomLayoutVisibility(lnBottomLay: ConstraintLayout?, bigBottomLay: ConstraintLayout?, isBigLayout: Boolean) {
        if (isBigLayout) {
            lnBottomLay?.visibility = View.GONE
            bigBottomLay?.visibility = View.VISIBLE
        } else {
            lnBottomLay?.visibility = View.VISIBLE
            bigBottomLay?.visibility = View.GONE
        }
    }

    private fun initLandscapeViews(context: Context, rootView: View?) {
        var exitView = rootView?.findViewById<COUIButton>(R.id.privacy_exit)
        var confirmView = rootView?.findViewById<COUIButton>(R.id.btn_confirm)
        val privacyPic = rootView?.findViewById<ImageView>(R.id.img_privacy)
        val textWelcome = rootView?.findViewById<TextView>(R.id.text_privacy_welcome)
        val textContent = rootView?.findViewById<TextView>(R.id.txt_statement)
        val textIntroduce = rootView?.findViewById<TextView>(R.id.text_privacy_introduce)
        var topMarginOfText = 0
        // With fluid display the picture and introduction are hidden and the welcome text sits
        // flush at the top with margin 0. Otherwise they are shown, and the text gets a 16dp
        // margin.
        if (SeedlingCommonUtil.supportFluidDisplay) {
            privacyPic?.visibility = View.GONE
            textIntroduce?.visibility = View.GONE
        } else {
            privacyPic?.visibility = View.VISIBLE
            textIntroduce?.visibility = View.VISIBLE
            topMarginOfText = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
        }
        val params = textWelcome?.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = topMarginOfText
        bindClickListeners(context, textContent, exitView, confirmView)
    }

    private fun initPortraitViews(context: Context, rootView: View?) {

        val lnBottomLay = rootView?.findViewById<ConstraintLayout>(R.id.bottom_lay_normal)
        val bigBottomLay = rootView?.findViewById<ConstraintLayout>(R.id.bottom_lay_big)
        val privacyPic = rootView?.findViewById<ImageView>(R.id.img_privacy)
        val textIntroduce = rootView?.findViewById<TextView>(R.id.text_privacy_introduce)
        val textContent = rootView?.findViewById<TextView>(R.id.txt_statement)
        val textWelcome = rootView?.findViewById<TextView>(R.id.text_privacy_welcome)
        val scrollText = rootView?.findViewById<COUIMaxHeightScrollView>(R.id.scroll_text)
        val params = textWelcome?.layoutParams as ConstraintLayout.LayoutParams


        // A tablet in portrait (width <= height) gets 40dp for the text and 104dp for the picture,
        // and in landscape 32dp for both. A phone outside the big layout gets 40dp and 104dp. The
        // big layout (unfolded and not in screen models) uses getTopMargin for both. Tablets
        // always use the big bottom bar.
        var topMargin = 0
        var picTopMargin = 0
        val realScreenSize = DeviceUtils.getRealScreenSize(context)
        val isBigLayout = FoldDeviceUtils.isUnfolded() && !FloatViewUtils.isInScreenModels()
        if (RecorderPlatformUtil.isTablet()) {
            setBottomLayoutVisibility(lnBottomLay, bigBottomLay, true)
            if (realScreenSize.x <= realScreenSize.y) {
                topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
                picTopMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_104)
            } else {
                topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_32)
                picTopMargin = topMargin
            }
        } else if (!isBigLayout) {
            topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
            picTopMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_104)
            setBottomLayoutVisibility(lnBottomLay, bigBottomLay, false)
        } else {
            picTopMargin = getTopMargin()
            topMargin = picTopMargin
            setBottomLayoutVisibility(lnBottomLay, bigBottomLay, true)
        }
        // The computed topMargin reaches the welcome text only with fluid display. Otherwise it is
        // replaced by 16dp and picTopMargin goes to the picture instead; for example, a folded
        // phone without fluid display ends with the picture at 104dp and the welcome text at 16dp.
        if (SeedlingCommonUtil.supportFluidDisplay) {
            privacyPic?.visibility = View.GONE
            textIntroduce?.visibility = View.GONE
        } else {
            privacyPic?.visibility = View.VISIBLE
            textIntroduce?.visibility = View.VISIBLE
            topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
            (privacyPic?.layoutParams as ConstraintLayout.LayoutParams).topMargin = picTopMargin
        }
        var exitView: View? = null
        var confirmView: COUIButton? = null
        // Only a non-tablet outside the big layout uses the normal bottom bar, where the exit
        // control is looked up as a TextView. Only in that case, and without fluid display, is the
        // statement scroll capped at 150dp.
        if (!isBigLayout && !RecorderPlatformUtil.isTablet()) {
            if (!SeedlingCommonUtil.supportFluidDisplay) {
                scrollText?.maxHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_150)
            }
            exitView = lnBottomLay?.findViewById<TextView>(R.id.privacy_exit_normal)
            confirmView = lnBottomLay?.findViewById<COUIButton>(R.id.btn_confirm_normal)
            ViewHelper.prepare(exitView)
        } else {
            exitView = bigBottomLay?.findViewById<COUIButton>(R.id.privacy_exit_big)
            confirmView = bigBottomLay?.findViewById<COUIButton>(R.id.btn_confirm_big)
        }
        bindClickListeners(context, textContent, exitView, confirmView)
        params.topMargin = topMargin
    }

    private fun initViewPager(rootView: View?, context: Context) {
        viewPager = rootView?.findViewById<COUIViewPager2>(R.id.vp_privacy)
        val indicator = rootView?.findViewById<COUIPageIndicator>(R.id.indicator_privacy)
        // The guide pager is used only with fluid display, paired with a two-dot indicator.
        // Without fluid display the pager is hidden in landscape and keeps its layout-defined
        // visibility in portrait.
        if (SeedlingCommonUtil.supportFluidDisplay) {
            viewPager?.visibility = View.VISIBLE
            indicator?.visibility = View.VISIBLE
            indicator?.let { it.dotsCount = 2 }
            setAdapter(context)

            // Indicator events pass through PageChangeListener, which tolerates a missing
            // indicator.
            viewPager?.j(PageChangeListener(indicator))
        } else {
            if (FoldDeviceUtils.isLandscapeDisplay(this.context)) {
                viewPager?.visibility = View.GONE
                indicator?.visibility = View.GONE
            }
        }
    }


    /**
     * 32dp with fluid display, 80dp otherwise; the big portrait layout uses it for both the
     * picture margin and the text margin.
     */
    private fun getTopMargin(): Int {
        return if (SeedlingCommonUtil.supportFluidDisplay) context.resources.getDimensionPixelOffset(R.dimen.dp_32) else context.resources.getDimensionPixelOffset(R.dimen.dp_80)
    }

    /**
     * Exit stores checked and granted as false and reports false; confirm stores both as true and
     * reports true. What happens to the view afterwards is left to the callback.
     */
    private fun bindClickListeners(context: Context, textContent: TextView?, exitView: View?, confirmView: COUIButton?) {
        textContent?.setText(R.string.statement_text_common)
        exitView?.setOnClickListener {
            PermissionPrefs.setPermissionChecked(context, false)
            PermissionPrefs.setPermissionGranted(context, false)
            resultCallback?.invoke(false)
        }
        confirmView?.setOnClickListener {
            PermissionPrefs.setPermissionChecked(context, true)
            PermissionPrefs.setPermissionGranted(context, true)
            resultCallback?.invoke(true)
        }
    }

    private fun setAdapter(context: Context) {
        // The adapter is built with the current orientation flag. currentPage, possibly restored
        // from pendingPage, is then passed to m with false as its second argument.
        adapter = PrivacyGuideAdapter(context, FoldDeviceUtils.isLandscapeDisplay(context))
        viewPager?.setAdapter(adapter)
        viewPager?.m(currentPage, false)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // These baselines are what onConfigurationChanged compares against.
        foldState = FloatViewUtils.isUnFolded()
        darkMode = WindowStyleHelper.isDarkMode(context)
        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // Dismissing system dialogs reports a decline through resultCallback but, unlike the exit
        // button, writes nothing to PermissionPrefs.
        homeKeyReceiver = InterceptorManager.HomeKeyReceiver {
            resultCallback?.invoke(false)
        }
        context?.registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        logger.debug("onConfigurationChanged newConfig :" + newConfig + " ")
        // With the orientation unchanged on a non-tablet, a fold change or a dark-mode change
        // updates its baseline and rebuilds the dialog, checked in that order. Any other change
        // only rebinds the pager pages, so at most one kind of change is acted on per call.
        if (landscape == FoldDeviceUtils.isLandscapeDisplay(context) && !RecorderPlatformUtil.isTablet()) {
            if (foldState != FloatViewUtils.isUnFolded()) {
                foldState = FloatViewUtils.isUnFolded()
                statementInterceptor?.refreshDialog()

            } else if (darkMode != WindowStyleHelper.isDarkMode(context)) {
                darkMode = WindowStyleHelper.isDarkMode(context)
                statementInterceptor?.refreshDialog()
            } else {
                adapter?.notifyDataSetChanged()
            }

        } else {
            // Orientation changed, or any change on a tablet: save the pager position (0 with no
            // pager) in the companion so the rebuilt view reopens on it.
            currentPage = viewPager?.currentItem ?: 0
            pendingPage = currentPage
            statementInterceptor?.refreshDialog()
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        context?.unregisterReceiver(homeKeyReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only logs; key handling is left to FrameLayout.
        logger.debug("onKeyDown keyCode :" + keyCode + " , event : " + event?.getAction())
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        // Page handed from a view being rebuilt to the view that replaces it.
        private var pendingPage = 0
    }

}
