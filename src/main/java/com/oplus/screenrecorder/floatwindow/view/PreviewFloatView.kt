/*
 * Shows a floating preview of the last screen recording as a full-screen overlay, in which a
 * thumbnail shrinks from full-screen size into a rounded card with a play button and a share
 * button. The constructor inflates a portrait or landscape layout, creates the window controller
 * and starts the event monitors, and show() adds the window and then posts initAndShow, which
 * sizes the card, lays out the buttons and runs the show animation. Clicks, swipes and a
 * long-press drag of the video URI either slide the window away, fade it out and open the share or
 * play page, or roll it back into place. hide() is the one teardown path: it removes the window,
 * unregisters the monitors and recycles the bitmaps. Any monitored event also calls it, and a
 * runnable slides the window out 4 seconds after it appears. The flags showing, animating and
 * translationX are shared by the animations and guard against overlapping them.
 */
package com.oplus.screenrecorder.floatwindow.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.KeyguardManager
import android.content.ClipData
import android.content.ClipDescription
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.oplus.screenrecorder.floatwindow.R
import com.oplus.screenrecorder.floatwindow.monitor.Monitor
import com.oplus.screenrecorder.floatwindow.monitor.MonitorFactory
import app.display.ClickFilter
import app.display.DeviceUtils
import app.display.FloatViewUtils
import app.display.RecorderPlatformUtil
import app.display.ScreenMetrics
import app.display.TagLogger
import app.display.UnlockUtil
import event.EventBus
import event.EventListener
import event.RecordEvent
import event.RecordEventType
import app.floatwindow.WindowViewController
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.floatwindow.util.AnimatorFactory
import app.floatwindow.util.FoldDeviceUtils
import app.floatwindow.util.PreviewUtils

/**
 * 上一次录屏完成后，预览悬浮窗
 */
class PreviewFloatView(
    private val mContext: Context,
    private val mUri: Uri,
    private val mBitmap: Bitmap,
    private val rotation: Int,
) : View.OnClickListener, EventListener, View.OnDragListener {

    private val shareButton: Button?
    private val previewImageView: ImageView?
    private var roundImageView: CustomerRoundImageView? = null

    /**
     * Intermediate bitmaps built by buildPreviewBitmaps, which recycles both and sets them back to
     * null before it returns.
     */
    private var circleBitmap: Bitmap? = null
    private var scaledBitmap: Bitmap? = null
    /**
     * Set in show() and cleared in hide(); the auto-hide runnable and the blur coroutine check it,
     * so work queued before hide() does nothing.
     */
    private var showing = false
    private var keyguardManager: KeyguardManager? = null
    /**
     * Full-screen-to-card ratios and offsets computed in initAndShow and fed to the
     * scale-translate show animation; 1 / animScaleX is also passed to the round image view.
     */
    private var animScaleX = 0f
    private var animScaleY = 0f
    private var animTranslationX = 0f
    private var animTranslationY = 0f
    /**
     * Tracked horizontal offset of the root view, mirrored from swipes; slideOut animates from it
     * and rollbackWindowAnim returns to zero from it.
     */
    private var translationX = 0f
    /**
     * True while a slide-out or fade-out runs, so a second slideOut is ignored; only the slide-out
     * listener sets it back to false.
     */
    private var animating = false
    /**
     * Blurred circle produced by applyBlur and used as the play button background; recycled in
     * hide().
     */
    private var blurBitmap: Bitmap? = null
    /**
     * Each type gets its own monitor and EventBus registration, and an event of any of these types
     * hides the window.
     */
    private val monitorTypes = arrayOf(
        RecordEventType.POWER_OFF,
        RecordEventType.IN_CALL,
        RecordEventType.CONFIGURE_CHANGE,
        RecordEventType.FOLDING_SWITCH_SCREEN
    )
    private val monitors = HashMap<RecordEventType, Monitor>()
    /**
     * Posted 4000 ms after the show animation and again after a failed drag; a long-press removes
     * it so it cannot fire during a drag.
     */
    private val hideRunnable = Runnable {
        if (showing) slideOut(true)
    }
    /**
     * Real screen size, used both as the window size and as the full-screen reference for the
     * scale ratios.
     */
    private val previewContainer: ConstraintLayout?
    private val screenWidth: Int
    private val screenHeight: Int
    /**
     * Set to null by hide(), so any later show() or orientation reset through it becomes a no-op.
     */
    private var windowHelper: WindowViewController? = null

    /**
     * When true, the play button fade-in waits until the blurred background has been built.
     */
    private var blurEnabled = false

    private var portrait = false
    private var rootView: View? = null

    init {
        // The theme must be applied before inflation so the layout resolves its theme attributes.
        mContext.setTheme(R.style.AppBaseThem)
        blurEnabled = RecorderPlatformUtil.useBlurBackground(mContext)
        val screenOrientation = PreviewUtils.getScreenOrientation(rotation, mContext)
        val isPortrait = screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                screenOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        portrait = isPortrait

        val layoutResId = if (isPortrait) {
            R.layout.preview_floatview_layout
        } else {
            R.layout.preview_floatview_layout_land
        }

        // Inflated with no parent; it is attached to a window only in show().
        rootView = LayoutInflater.from(mContext).inflate(layoutResId, null)
        shareButton = rootView?.findViewById(R.id.bt_share)
        previewImageView = rootView?.findViewById(R.id.iv_start_preview)
        roundImageView = rootView?.findViewById(R.id.iv_image_start_position)
        previewContainer = rootView?.findViewById(R.id.cl_preview)
        // The play button and share button start transparent and fade in during
        // startShowAnimation.
        previewImageView?.alpha = 0.0f
        shareButton?.alpha = 0.0f

        roundImageView?.setOnDragListener(this)
        roundImageView?.setOnClickListener(this)
        shareButton?.setOnClickListener(this)
        rootView?.setOnClickListener(this)
        // setOnClickListener makes the view clickable, so this must come after it; the root stays
        // unclickable until the play button fade-in ends.
        rootView?.isClickable = false

        val realScreenSize: Point = DeviceUtils.getRealScreenSize(mContext)
        val screenMetrics = ScreenMetrics(realScreenSize)
        screenWidth = screenMetrics.width
        screenHeight = screenMetrics.height
        val mWindowManager: WindowManager = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
        // The window is locked to the computed orientation during the show animation and reset to
        // unspecified once the fade-in ends.
        windowHelper = WindowViewController(
            mWindowManager,
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
            screenOrientation
        )

        // Monitors start at construction, so events can hide the view even before show() is
        // called.
        initMonitors()
    }

    /**
     * Card width comes from a dimension chosen by orientation and device type, and height = width
     * / aspect ratio. Example at 3x density in portrait on a 1080x2400 phone: scale 0.45, width
     * 264 (dp_88), height 586, animScaleX 264 / 1080 ≈ 0.244, animTranslationX = -(540 - 132 - 48)
     * = -360, animTranslationY = 1200 - 293 - 420 = 487.
     */
    private fun initAndShow(bitmap: Bitmap, mRotation: Int) {
        logger.debug("init bitmap w:" + bitmap.width + " h:" + bitmap.height + " mRotation:" + mRotation)

        val isRtl = FloatViewUtils.isRtl(mContext)
        val scale = bitmap.width.toFloat() / bitmap.height
        var imageMarginRL: Int = mContext.resources.getDimensionPixelOffset(R.dimen.dp_16)
        var marginNavBottom = 0
        var marginRightLeft = 0
        var marginBottom: Int
        var imageWidth: Int
        val imageHeight: Int
        if (portrait) {
            marginBottom = mContext.resources.getDimensionPixelOffset(R.dimen.dp_140)
            imageWidth = if (RecorderPlatformUtil.isTablet() || (FoldDeviceUtils.isUnfolded() && !FloatViewUtils.isInScreenModels())) mContext.resources.getDimensionPixelOffset(
                R.dimen.dp_126
            ) else mContext.resources.getDimensionPixelOffset(R.dimen.dp_88)
        } else {
            // In landscape, tablets raise the card above the navigation bar, and phones that are
            // not unfolded get an extra side margin instead.
            if (RecorderPlatformUtil.isTablet()) {
                marginNavBottom = PreviewUtils.getNavBarHeight(mContext)
            } else {
                if (FoldDeviceUtils.isUnfolded() && !FloatViewUtils.isInScreenModels()) {
                    marginNavBottom = 0
                } else {
                    marginRightLeft = PreviewUtils.getPhoneMargin(mContext, mRotation, isRtl)
                }
            }

            marginBottom = mContext.resources.getDimensionPixelOffset(R.dimen.dp_74) + marginNavBottom
            imageWidth = if (RecorderPlatformUtil.isTablet()) mContext.resources.getDimensionPixelOffset(R.dimen.dp_197) else if (FoldDeviceUtils.isUnfolded() && !FloatViewUtils.isInScreenModels()) mContext.resources.getDimensionPixelOffset(
                R.dimen.dp_126
            ) else mContext.resources.getDimensionPixelOffset(R.dimen.dp_168)
        }

        // The side margin is added so the card's edge, button positions and translation all move
        // together.
        imageMarginRL += marginRightLeft
        imageHeight = (imageWidth / scale).toInt()
        animScaleX = imageWidth.toFloat() / screenWidth
        animScaleY = imageHeight.toFloat() / screenHeight
        // The card sits on the left in LTR layouts, so the offset from the centre is negative
        // there and positive in RTL layouts.
        animTranslationX = (screenWidth / 2f - imageWidth / 2f - imageMarginRL).let { if (isRtl) it else -it }
        animTranslationY = screenHeight / 2f - imageHeight / 2f - marginBottom
        logger.debug(
            ("init scale:" + scale + " height:" + imageHeight + " mAnimScaleX:" + animScaleX + " mAnimScaleY:" + animScaleY
                    + " mScreenWidth:" + screenWidth + " mScreenHeight:" + screenHeight)
        )
        // For example 2400 - (420 + 586) = 1394.
        val imageTop: Int = screenHeight - (marginBottom + imageHeight)
        // Layout params and image data are set before the animation starts so the first frame
        // already uses the final positions.
        updateLayoutParams(imageWidth.toFloat(), imageHeight.toFloat(), marginRightLeft, marginNavBottom)
        initImageView(bitmap, imageWidth.toFloat(), imageHeight.toFloat(), Point(imageMarginRL, imageTop))
        startShowAnimation(imageWidth, imageHeight)
        logger.debug("initAndShow imageWidth:" + imageWidth + " imageHeight:" + imageHeight)
    }

    private fun initImageView(bitmap: Bitmap, imageWidth: Float, imageHeight: Float, point: Point) {
        // On long-press the drag is refused while the keyguard is locked. Otherwise the auto-hide
        // is cancelled, the play button's drawing cache is handed to the round view for the drag
        // shadow, and a global drag starts with the video URI, granting read and persistable
        // permission to the receiver. The window then slides out without hide(); onDrag decides
        // whether it is torn down or rolled back.
        roundImageView?.setData(1 / animScaleX, bitmap, imageWidth, imageHeight, point,
            object : CustomerRoundImageView.DragListener {
                override fun onPressed(point: Point) {
                    logger.debug("onLongClick point:$point")
                    if (keyguardManager == null) {
                        keyguardManager = mContext.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                    }
                    if (keyguardManager?.isKeyguardLocked == true) {
                        logger.debug("onLongClick lock screen state")
                        return
                    }
                    roundImageView?.run {
                        removeCallbacks(hideRunnable)
                        previewImageView?.buildDrawingCache()
                        setPlayBtnBitmap(previewImageView?.drawingCache)
                        val item = ClipData.Item(mUri)
                        val description =
                            ClipDescription("text/uri-list", arrayOf("video/*"))
                        val clipData = ClipData(description, item)
                        startDragAndDrop(
                            clipData,
                            View.DragShadowBuilder(this),
                            null,
                            View.DRAG_FLAG_OPAQUE or View.DRAG_FLAG_GLOBAL or
                                    View.DRAG_FLAG_GLOBAL_PREFIX_URI_PERMISSION or
                                    View.DRAG_FLAG_GLOBAL_PERSISTABLE_URI_PERMISSION or
                                    View.DRAG_FLAG_GLOBAL_URI_READ
                        )
                        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        setDrawShape(true)
                    }
                    previewImageView?.visibility = View.GONE
                    slideOut(false)
                }

                override fun onSwiping(distance: Float) {
                    logger.debug("onHorizontalMoving distance :$distance")
                    // The swipe distance is kept in the field so that slideOut and
                    // rollbackWindowAnim continue from the current offset.
                    translationX = distance
                    rootView?.run {
                        translationX = distance
                    }
                }

                // A completed swipe slides the window out and removes it; a reversed swipe
                // animates it back to zero.
                override fun onSwipeNext() {
                    logger.debug("onHorizontalMoving onExit")
                    slideOut(true)
                }

                override fun onSwipePrevious() {
                    logger.debug("onHorizontalMoving onRollbackWindowHorizontal")
                    rollbackWindowAnim(false)
                }
            })
    }

    private fun initMonitors() {
        for (monitorType in monitorTypes) {
            // Each monitor is started, registered on the EventBus with this listener and stored so
            // removeMonitors can stop it.
            val monitor: Monitor = MonitorFactory.create(mContext, monitorType)
            monitor.start()
            EventBus.instance.register(monitorType, this)
            monitors[monitorType] = monitor
        }
    }

    private fun updateLayoutParams(
        imageWidth: Float,
        imageHeight: Float,
        marginRightLeft: Int,
        marginBottom: Int
    ) {
        // Centres the play button on the card, where buttonSize is half of dp_40. Example with
        // card width 264 and dp_40 = 120: left margin = 132 - 60 + side margin = 72 + side margin.
        // The share button takes the card's width and its side margin.
        val buttonSize = mContext.resources.getDimensionPixelOffset(R.dimen.dp_40) / 2
        val imageBorderWidth = mContext.resources.getDimension(R.dimen.dp_8)
        val imageMarginRL: Int =
            ((imageWidth / 2 - buttonSize).toInt()) + marginRightLeft
        val imageMarginBottom: Int =
            (imageHeight / 2 - buttonSize + imageBorderWidth).toInt()
        // Uses !!, so both views must be present in the inflated layout.
        val imageLayoutParams: ConstraintLayout.LayoutParams =
            previewImageView!!.layoutParams as ConstraintLayout.LayoutParams
        val buttonLayoutParams: ConstraintLayout.LayoutParams =
            shareButton!!.layoutParams as ConstraintLayout.LayoutParams
        buttonLayoutParams.width = imageWidth.toInt()
        // The caller passes the navigation bar height here, so only landscape tablets get a share
        // button bottom margin.
        if (marginBottom > 0) {
            buttonLayoutParams.bottomMargin = marginBottom
        }
        if (FloatViewUtils.isRtl(mContext)) {
            imageLayoutParams.rightMargin = imageMarginRL
            buttonLayoutParams.rightMargin = marginRightLeft
        } else {
            imageLayoutParams.leftMargin = imageMarginRL
            buttonLayoutParams.leftMargin = marginRightLeft
        }
        imageLayoutParams.bottomMargin = imageMarginBottom
        shareButton.layoutParams = buttonLayoutParams
        previewImageView.layoutParams = imageLayoutParams
    }

    private fun applyBlurBackground(width: Int, height: Int, listener: ObjectAnimator?) {
        logger.debug("setPlayBtnBlurBg")
        // Runs on the main dispatcher in its own scope and gives up if hide() ran first. It
        // snapshots the round image view, builds the blurred circle, sets it as the play button
        // background and only then starts the fade-in it was handed. Exceptions are only logged.
        CoroutineScope(CoroutineName("Coroutine-showAnim")).launch(Dispatchers.Main) {
            if (!showing) return@launch
            roundImageView?.isDrawingCacheEnabled = true
            roundImageView?.buildDrawingCache(true)
            try {
                buildPreviewBitmaps(roundImageView?.drawingCache, width, height)
                val bitmapDrawable = blurBitmap?.let {
                    BitmapDrawable(mContext.resources, it)
                }
                previewImageView?.run {
                    post {
                        if (bitmapDrawable != null) {
                            background = bitmapDrawable
                        }
                        listener?.start()
                    }
                }
            } catch (e: Exception) {
                logger.error("setPlayBtnBlurBg e:$e")
            }
        }
    }

    private fun startShowAnimation(originImageWidth: Int, originImageHeight: Int) {
        val toShowAnimatorSet = AnimatorSet()
        roundImageView?.run {
            // The round image shrinks and moves from full screen to the card, while its corner
            // radius and border grow with the same animated fraction.
            AnimatorFactory.createScaleTranslateAnimator(
                this, animScaleX, animScaleY, animTranslationY, animTranslationX
            ) { animation -> setRadiusScale(animation.animatedFraction) }.also {
                toShowAnimatorSet.playTogether(
                    it,
                    AnimatorFactory.createValueAnimator { animation ->
                        setBorderScale(
                            animation.animatedFraction
                        )
                    }
                )
            }
            previewImageView?.let {
                AnimatorFactory.createFadeInAnimator(it, true, object : AnimatorListenerAdapter() {
                        // When the play button fade-in ends, the window becomes interactive: the
                        // root takes focus and clicks, the image accepts clicks and the
                        // orientation lock is released.
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            rootView?.run {
                                requestFocus()
                                isClickable = true
                            }
                            roundImageView?.setImageClickable(true)
                            windowHelper?.run {
                                setScreenOrientation(rootView, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            }
                        }
                    })
            }.run {
                if (blurEnabled) {
                    applyBlurBackground(originImageWidth, originImageHeight, this)
                } else {
                    this?.start()
                }
            }
            shareButton?.let {
                AnimatorFactory.createFadeInAnimator(it, false, null)
            }.run {
                // The auto-hide is scheduled from the start of the animation, so the 4000 ms delay
                // includes the animation time.
                toShowAnimatorSet.start()
                this?.start()
                postDelayed(hideRunnable, 4000L)
            }
        }
    }

    /**
     * Unregisters and stops every monitor, then clears the map; calling it again only repeats the
     * unregister calls.
     */
    private fun removeMonitors() {
        for (monitorType in monitorTypes) {
            EventBus.instance.unregister(monitorType, this@PreviewFloatView)
            monitors[monitorType]?.stop()
        }
        monitors.clear()
    }

    private fun recycleBlurBitmap() {
        blurBitmap?.recycle()
        blurBitmap = null
    }

    private fun rollbackWindowAnim(autoDismiss: Boolean) {
        logger.debug("rollbackWindowHorizontal mTranslationX:$translationX")
        // Nothing to undo when the window is already at rest.
        if (translationX == 0f) return
        rootView?.run {
            // slideOut leaves the root GONE, so it is made visible again before the animation back
            // to zero.
            visibility = View.VISIBLE
            val valueAnimator =
                AnimatorFactory.createSlideXAnimator(
                    this,
                    this@PreviewFloatView.translationX,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            this@PreviewFloatView.translationX = 0f
                            requestFocus()
                        }
                    })
            // autoDismiss is true only after a failed drag, where the return is delayed by 100 ms.
            if (autoDismiss) {
                valueAnimator.startDelay = 100L
            }
            valueAnimator.start()
        }
    }

    /**
     * Copies circleBitmap into a mutable ARGB_8888 output and blurs it with ScriptIntrinsicBlur at
     * radius 20 (the intrinsic allows at most 25). If circleBitmap is null, blurBitmap stays null.
     * The RenderScript context is destroyed after the result is copied out.
     */
    private fun applyBlur() {
        if (blurBitmap != null) {
            blurBitmap?.recycle()
            blurBitmap = null
        }
        circleBitmap?.run {
            val output = copy(Bitmap.Config.ARGB_8888, true)
            blurBitmap = output

            val input = this
            // Create an Intrinsic Blur Script using the Renderscript
            val renderScript = RenderScript.create(mContext)
            val scriptIntrinsicBlur =
                ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))

            // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
            val allIn = Allocation.createFromBitmap(renderScript, input)
            val allOut = Allocation.createFromBitmap(renderScript, output)

            // Set the radius of the blur
            scriptIntrinsicBlur.setRadius(20f)

            // Perform the Renderscript
            scriptIntrinsicBlur.setInput(allIn)
            scriptIntrinsicBlur.forEach(allOut)

            // Copy the final bitmap created by the out Allocation to the outBitmap
            allOut.copyTo(output)
            renderScript.destroy()
        }
    }

    /**
     * 创建一个圆形的windwos背景
     *
     * @param bitmap 要处理的bitmap
     * @param width  背景要创建的bitmap的宽
     * @param height 背景要创建的bitmap的高
     */
    private fun buildPreviewBitmaps(bitmap: Bitmap?, width: Int, height: Int) {
        scaledBitmap?.run {
            recycle()
            scaledBitmap = null
        }

        // A blank width x height canvas receives the source, scaled so that it covers both
        // dimensions. The drawing is anchored at the top-left with no centring offset.
        scaledBitmap = Bitmap.createBitmap(
            width, height, Bitmap.Config.ARGB_8888
        )
        // The source is scaled into a width x height canvas using the larger of the two axis
        // ratios.
        val canvas = Canvas(scaledBitmap!!)

        bitmap?.run {
            val widthScale = width / this.width.toFloat()
            val heightScale = height / this.height.toFloat()
            // Example: drawing 1080x2400 into 264x586 gives ratios 0.2444 and 0.2442, so 0.2444 is
            // used and the source fills the width.
            val scale = widthScale.coerceAtLeast(heightScale)
            val matrix = Matrix().also {
                it.postScale(scale, scale)
            }
            canvas.setMatrix(matrix)
            canvas.drawBitmap(this, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        }

        // The circle has diameter 2 * dp_20, which matches the dp_40 play button size used in
        // updateLayoutParams.
        val round = mContext.resources.getDimensionPixelOffset(R.dimen.dp_20)
        circleBitmap?.run {
            recycle()
            circleBitmap = null
        }
        circleBitmap = Bitmap.createBitmap(
            round * 2, round * 2, Bitmap.Config.ARGB_8888
        )
        val circleCanvas = Canvas(circleBitmap!!)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        // The canvas is cleared to transparent so that SRC_IN keeps only the pixels inside the
        // opaque circle.
        circleCanvas.drawARGB(0, 0, 0, 0)

        circleCanvas.drawCircle(round.toFloat(), round.toFloat(), round.toFloat(), paint)

        // With SRC_IN, the centre square of the scaled bitmap is drawn only where the circle is,
        // giving a circular crop of the card's centre.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        scaledBitmap?.run {
            if (!isRecycled) {
                circleCanvas.drawBitmap(
                    this,
                    Rect(
                        this.width / 2 - mContext.resources.getDimensionPixelOffset(R.dimen.dp_20),
                        this.height / 2 - mContext.resources.getDimensionPixelOffset(R.dimen.dp_20),
                        this.width / 2 + mContext.resources.getDimensionPixelOffset(R.dimen.dp_20),
                        this.height / 2 + mContext.resources.getDimensionPixelOffset(R.dimen.dp_20)
                    ),
                    Rect(0, 0, round * 2, round * 2),
                    paint
                )
            }
        }

        // Once the circle is blurred, both intermediates are recycled; only blurBitmap survives.
        applyBlur()
        circleBitmap?.recycle()
        scaledBitmap?.recycle()
        circleBitmap = null
        scaledBitmap = null
    }

    /**
     * Slides the whole preview container off the side it sits on. Example in LTR with right = 336
     * and offset 0: target = -336. In RTL the target is screenWidth - left + offset, which pushes
     * it past the right edge. The target is stored so that after a drag, rollbackWindowAnim can
     * animate back from it.
     */
    private fun slideOut(jumpToPlay: Boolean) {
        if (animating) return
        previewContainer?.run {
            val currentOffset = this@PreviewFloatView.translationX
            val targetOffset = if (FloatViewUtils.isRtl(mContext)) {
                screenWidth - left + currentOffset
            } else {
                currentOffset - right
            }
            this@PreviewFloatView.translationX = targetOffset
            rootView?.run {
                val valueAnimator: ObjectAnimator = AnimatorFactory.createTranslationXAnimator(
                    this, currentOffset, targetOffset,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            visibility = View.GONE
                            animating = false
                            // Only the true path removes the window; the false path comes from a
                            // drag, where onDrag completes the teardown or the rollback.
                            if (jumpToPlay) hide()
                        }
                    })
                animating = true
                valueAnimator.start()
            }
        }
    }

    private fun animateOut(isJumpToShare: Boolean) {
        rootView?.run {
            // Blocks slideOut during the fade. The window is then removed and the device unlocked
            // or the page shown before the share or play page opens.
            animating = true
            AnimatorFactory.createFadeOutAnimator(this, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = View.GONE
                    hide()

                    UnlockUtil.unlockOrShow()

                    if (isJumpToShare) {
                        PreviewUtils.jumpToSharePage(mUri, mContext)
                    } else {
                        PreviewUtils.jumpToPlayPage(mContext, mUri)
                    }
                }
            }).start()
        }
    }

    fun show() {
        // Adds a full-screen overlay at the origin, then posts initAndShow so sizing runs after
        // the view is attached.
        windowHelper?.addFloatView(mContext, 0, 0, screenWidth, screenHeight, rootView, true)
        showing = true
        roundImageView?.post {
            initAndShow(mBitmap, rotation)
        }
    }

    override fun onEvent(event: RecordEvent?) {
        logger.debug("onEvent:" + event?.type)
        // Each monitored event type leads to the same teardown.
        hide()
    }

    override fun onClick(v: View) {
        // ClickFilter drops clicks it does not treat as effective; the root only receives clicks
        // after the show animation has finished.
        if (ClickFilter.isEffectiveClick()) {
            when (v.id) {
                R.id.bt_share -> animateOut(true)
                R.id.iv_image_start_position -> animateOut(false)
                R.id.preview_rootview -> slideOut(true)
            }
        }
    }

    /**
     * Returns true for every action so the view keeps receiving events until the drag ends.
     */
    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        val action = event?.getAction()
        logger.debug("onDrag action:$action")
        when (action) {
            DragEvent.ACTION_DRAG_STARTED ->
                logger.debug("onDrag ACTION_DRAG_STARTED")

            DragEvent.ACTION_DRAG_LOCATION ->
                logger.debug("onDrag ACTION_DRAG_LOCATION")

            DragEvent.ACTION_DRAG_EXITED ->
                logger.debug("onDrag ACTION_DRAG_EXITED")

            DragEvent.ACTION_DROP ->
                logger.debug("onDrag ACTION_DROP")

            DragEvent.ACTION_DRAG_ENDED -> {
                logger.debug("onDrag ACTION_DRAG_ENDED result:" + event?.result)
                // A successful drop removes the window. Otherwise the round view is reset, the
                // play button is shown again, the window is slid back after a short delay and the
                // auto-hide is rescheduled.
                if (event?.result == true) {
                    hide()
                } else {
                    roundImageView?.reset()
                    previewImageView?.visibility = View.VISIBLE
                    rollbackWindowAnim(true)
                    roundImageView?.postDelayed(hideRunnable, 4000L)
                }
            }

            else -> logger.debug("onDrag OTHER")
        }
        return true
    }

    fun hide() {
        // showing is cleared first so a pending blur coroutine or hide runnable does nothing.
        // Because windowHelper becomes null, a repeated call skips the view removal but still
        // recycles.
        logger.debug("hide")
        showing = false
        roundImageView?.recycleBitmaps()
        windowHelper?.removeView(rootView)
        windowHelper = null
        removeMonitors()
        recycleBlurBitmap()
    }

    companion object {
        private val logger: TagLogger = TagLogger.FACTORY.create("PreviewFloatView")
    }
}
