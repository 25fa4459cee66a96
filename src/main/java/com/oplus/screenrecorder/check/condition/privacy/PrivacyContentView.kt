/*
 * Builds the privacy-statement panel. The constructor picks a pad, landscape or portrait layout,
 * wires exit and confirm buttons that store both agreement flags and report the choice through
 * resultCallback, and in pager style shows a ViewPager with a two-dot indicator. While the view is
 * attached, a HomeKeyReceiver reports home or recent-apps presses as a refusal; it is registered
 * in onAttachedToWindow and unregistered in onDetachedFromWindow. On configuration changes the
 * view compares the orientation, large-screen and dark-mode values it captured earlier and asks
 * the host to rebuild through showDialogCallBack; otherwise it only refreshes the pager adapter.
 */
package com.oplus.screenrecorder.check.condition.privacy

import android.annotation.SuppressLint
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
import common.ConfigFlags
import common.DeviceUtils
import common.FoldUtils
import app.display.TagLogger
import common.PadUtils
import common.PrefsUtils
import common.ThemeUtils
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.indicator.COUIPageIndicator
import com.coui.appcompat.statement.COUIMaxHeightScrollView
import com.coui.appcompat.viewpager.COUIViewPager2
import com.oplus.screenrecorder.floatwindow.R
import pager.PrivacyPagerAdapter
import callback.BooleanCallback
import callback.VoidCallback
import display.DisplayUtils
import ui.ViewUtils

class PrivacyContentView : FrameLayout {

    companion object {
        private const val TAG = "PermissionStatementContentView"
    }

    /**
     * Created anew on every attach and unregistered on detach.
     */
    private var homeKeyReceiver: HomeKeyReceiver? = null
    private var resultCallback: BooleanCallback? = null
    private var contentView: View? = null

    /**
     * Invoked whenever a configuration change needs the whole panel rebuilt rather than refreshed.
     */
    val showDialogCallBack: VoidCallback
    private var viewPager: COUIViewPager2? = null
    private var adapter: PrivacyPagerAdapter? = null


    /**
     * These snapshots are compared in onConfigurationChanged: isLandscape is set once in the
     * constructor, and the other two are set on attach.
     */
    private var isDarkMode = false
    private var wasLargeScreen = false
    private var isLandscape = false

    val logger = TagLogger.create(TAG)
    /**
     * Page index saved before an orientation or pad rebuild and reapplied by setAdapter; it starts
     * at 0.
     */
    private var currentPage = 0

    constructor(
            context: Context,
            attrs: AttributeSet? = null,
            showDialogCallBack: VoidCallback,
            resultCallback: BooleanCallback? = null
    ) : super(context, attrs) {
        this.showDialogCallBack = showDialogCallBack
        this.resultCallback = resultCallback

        isLandscape = DisplayUtils.isLandscape(context)
        // A pad always gets the pad layout whatever its orientation, while a phone picks by
        // orientation.
        val resId = if (PadUtils.isPad()) {
            R.layout.layout_privacy_pad
        } else {
            if (isLandscape) R.layout.layout_privacy_land else R.layout.layout_privacy
        }
        contentView = LayoutInflater.from(context).inflate(resId, this)
        // Only non-pad landscape uses the landscape setup, matching the layout inflated above, so
        // a pad in landscape still goes through setupPortraitLayout.
        if (isLandscape && !PadUtils.isPad()) setupLandscapeLayout(context, contentView) else setupPortraitLayout(
                context,
                contentView
        )
        setupViewPager(contentView, context)
    }

    private fun setupLandscapeLayout(context: Context, root: View?) {
        val exitButton = root?.findViewById<COUIButton>(R.id.privacy_exit)
        val confirmButton = root?.findViewById<COUIButton>(R.id.btn_confirm)
        val imgText = root?.findViewById<ImageView>(R.id.img_privacy)
        val titleText = root?.findViewById<TextView>(R.id.text_privacy_welcome)
        val statementText = root?.findViewById<TextView>(R.id.txt_statement)
        val subtitle = root?.findViewById<TextView>(R.id.text_privacy_introduce)
        // The title margin stays 0 in pager style and becomes 16dp when the image and subtitle are
        // shown.
        var topMargin = 0
        if (ConfigFlags.isPagerStyle) {
            imgText?.visibility = GONE
            subtitle?.visibility = GONE
        } else {
            imgText?.visibility = VISIBLE
            subtitle?.visibility = VISIBLE
            topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
        }
        (titleText?.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                topMargin
        bindStatementActions(context, statementText, exitButton, confirmButton)
    }

    private fun setupPortraitLayout(context: Context, root: View?) {
        val bottomN = root?.findViewById<ConstraintLayout>(R.id.bottom_lay_normal)
        val bottomB = root?.findViewById<ConstraintLayout>(R.id.bottom_lay_big)

        val imgText = root?.findViewById<ImageView>(R.id.img_privacy)
        val subtitle = root?.findViewById<TextView>( R.id.text_privacy_introduce)
        val statementText = root?.findViewById<TextView>( R.id.txt_statement)
        val titleText = root?.findViewById<TextView>( R.id.text_privacy_welcome)
        val statementScroll = root?.findViewById<COUIMaxHeightScrollView>(R.id.scroll_text)
        val txlp =
                titleText?.layoutParams as ConstraintLayout.LayoutParams
        var topMargin: Int
        var manualTopMargin: Int
        val realScreenSize = DeviceUtils.getRealScreenSize(context)
        // Counts as a fold device only when the display is large and not folded.
        val isFoldDevice = DisplayUtils.isLargeDisplay() && !FoldUtils.isFolded()
        // There are three cases: a pad uses the big buttons, with 40dp and 104dp in portrait or
        // 32dp for both otherwise; a plain phone uses the normal buttons with 40dp and 104dp; an
        // unfolded fold uses the big buttons with getTopMargin for both. For example, a pad
        // reporting 1600x2560 has x <= y, so it takes 40dp and 104dp.
        if (PadUtils.isPad()) {
            updateBottomLayouts(bottomN, bottomB, true)
            if (realScreenSize.x <= realScreenSize.y) {
                topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
                manualTopMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_104)
            } else {
                manualTopMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_32)
                topMargin = manualTopMargin
            }

        } else if (!isFoldDevice) {
            topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
            manualTopMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_104)
            updateBottomLayouts(bottomN, bottomB, false)
        } else {
            manualTopMargin = getTopMargin()
            topMargin = manualTopMargin
            updateBottomLayouts(bottomN, bottomB, true)

        }
        // Outside pager style, the title gets a fixed 16dp and the larger manualTopMargin moves to
        // the image above it; in pager style the title takes topMargin directly.
        if (ConfigFlags.isPagerStyle) {
            imgText?.visibility = GONE
            subtitle?.visibility = GONE
        } else {
            imgText?.visibility = VISIBLE
            subtitle?.visibility = VISIBLE
            topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
            val ilp = imgText?.layoutParams as ConstraintLayout.LayoutParams
            ilp.topMargin = manualTopMargin
        }
        // The buttons come from whichever bottom bar updateBottomLayouts made visible, so taps
        // land on the shown controls.
        var exitButton: TextView?
        var confirmButton: COUIButton?
        if (isFoldDevice || PadUtils.isPad()) {
            exitButton = bottomB?.findViewById<COUIButton>(R.id.privacy_exit_big)
            confirmButton = bottomB?.findViewById<COUIButton>(R.id.btn_confirm_big)
        } else {
            // Only phones in non-pager style cap the statement scroll at 150dp.
            if (!ConfigFlags.isPagerStyle) {
                if (statementScroll != null) {
                    statementScroll.setMaxHeight(
                            context.resources.getDimensionPixelOffset(
                                    R.dimen.dp_150
                            )
                    )
                }
            }
            exitButton = bottomN?.findViewById<TextView>(R.id.privacy_exit_normal)
            confirmButton = bottomN?.findViewById<COUIButton>(R.id.btn_confirm_normal)
            ViewUtils.applyTextStyle(exitButton)
        }
        bindStatementActions(context, statementText, exitButton, confirmButton)

        // txlp was captured before the branches, so this applies the final topMargin chosen above.
        txlp.topMargin = topMargin
    }

    /**
     * Shows exactly one of the two bottom bars, with increaseSize picking the big one.
     */
    private fun updateBottomLayouts(
            bottomN: ConstraintLayout?,
            bottomB: ConstraintLayout?,
            increaseSize: Boolean,
    ) {
        if (increaseSize) {
            bottomN?.visibility = GONE
            bottomB?.visibility = VISIBLE
        } else {
            bottomN?.visibility = VISIBLE
            bottomB?.visibility = GONE
        }
    }

    private fun setupViewPager(
            contentView: View?,
            context: Context,
    ) {
        viewPager = contentView?.findViewById<COUIViewPager2>(R.id.vp_privacy)
        val indicator =
                contentView?.findViewById<COUIPageIndicator>(R.id.indicator_privacy)
        // In pager style this shows the pager and a two-dot indicator, attaches the adapter and
        // syncs the dots through PageIndicatorCallback. Otherwise both are hidden only in
        // landscape, and portrait keeps the layout's own visibility.
        if (ConfigFlags.isPagerStyle) {
            viewPager?.visibility = VISIBLE
            indicator?.visibility = VISIBLE
            indicator?.setDotsCount(2)
            setAdapter(context)
            viewPager?.registerOnPageChangeCallback(PageIndicatorCallback(indicator))
        } else {
            if (DisplayUtils.isLandscape(getContext())) {
                viewPager?.setVisibility(GONE)
                indicator?.visibility = GONE
            }
        }
    }

    /**
     * Reached only for unfolded fold devices: 32dp in pager style, 80dp otherwise.
     */
    private fun getTopMargin(): Int {
        val topMargin: Int
        if (ConfigFlags.isPagerStyle) {
            topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32)
        } else {
            topMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_80)
        }
        return topMargin
    }

    /**
     * The statement text is always the same string resource; both listeners capture the context
     * passed here.
     */
    private fun bindStatementActions(
            context: Context,
            statementText: TextView?,
            exitButton: View?,
            confirmButton: COUIButton?,
    ) {
        statementText?.setText(R.string.statement_text_common)
        exitButton?.setOnClickListener { onExitClicked(context, this, it) }
        confirmButton?.setOnClickListener { onConfirmClicked(context, this, it) }
    }

    /**
     * Both agreement flags are cleared before resultCallback receives false, so the stored state
     * is already written when the host reacts.
     */
    private fun onExitClicked(
            context: Context,
            contentView: PrivacyContentView,
            view: View,
    ) {
        PrefsUtils.setPrivacyAgreed(context, false)
        PrefsUtils.setStatementAgreed(context, false)
        contentView.resultCallback?.invoke(false)
    }

    /**
     * Both agreement flags are set to true before resultCallback receives true.
     */
    private fun onConfirmClicked(
            service: Context,
            contentView: PrivacyContentView,
            it: View,
    ) {
        PrefsUtils.setPrivacyAgreed(service, true)
        PrefsUtils.setStatementAgreed(service, true)
        contentView.resultCallback?.invoke(true)
    }


    /**
     * The adapter gets the orientation at creation time, and the saved page is restored without
     * smooth scrolling.
     */
    private fun setAdapter(context: Context) {
        adapter = PrivacyPagerAdapter(context, DisplayUtils.isLandscape(context))
        viewPager?.setAdapter(adapter as PrivacyPagerAdapter)
        viewPager?.setCurrentItem(currentPage, false)

    }


    /**
     * Snapshots are taken at attach time, so later configuration changes compare against the state
     * the panel was shown in.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        wasLargeScreen = FoldUtils.isLargeScreen()
        isDarkMode = ThemeUtils.isDarkMode(context)
        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        // Home or recent-apps key dismisses the statement as declined
        homeKeyReceiver = HomeKeyReceiver { value: Boolean ->
            this.resultCallback?.invoke(false)

        }
        // Each attach registers a fresh receiver; the callback ignores the value it is given and
        // always reports false.
        context?.registerReceiver(homeKeyReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        logger.debug("onConfigurationChanged newConfig :$newConfig ")
        val newIsLandscape = DisplayUtils.isLandscape(context)
        // The checks run in priority order: a change of orientation, or any change at all on a
        // pad, saves the page and rebuilds; a large-screen flip rebuilds next, then a dark-mode
        // flip; anything else only refreshes the adapter. For example, a phone rotated from
        // portrait sees false against true and rebuilds. isLandscape is not updated here, so later
        // checks still compare against the constructor value.
        if (isLandscape != newIsLandscape || PadUtils.isPad()) {
            currentPage = viewPager?.currentItem ?: 0
            showDialogCallBack.invoke()
        } else {
            if (wasLargeScreen != FoldUtils.isLargeScreen()) {
                // The snapshot is updated before the rebuild, so the next change compares against
                // the new state.
                wasLargeScreen = FoldUtils.isLargeScreen()
                showDialogCallBack.invoke()
            } else {
                if (isDarkMode != ThemeUtils.isDarkMode(context)) {
                    isDarkMode = ThemeUtils.isDarkMode(context)
                    showDialogCallBack.invoke()
                } else {
                    // When no tracked value changed, the pager just rebinds its pages.
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Paired with the registration in onAttachedToWindow.
        context?.unregisterReceiver(homeKeyReceiver)
    }

    /**
     * Logs the key and returns whatever FrameLayout's default handling returns.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        logger.debug("onKeyDown keyCode :$keyCode , event : " + event?.action.toString())
        return super.onKeyDown(keyCode, event)
    }


}
