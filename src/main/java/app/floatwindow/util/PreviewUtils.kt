/*
 * Turns a recorded video into a preview image and sends the user to playback or sharing.
 * getVideoLastFrame reads the last frame and its rotation on an IO coroutine. It rotates the frame
 * to the screen rotation through rotateBitmapInternal, letterboxes it with fitBitmapToScreen only
 * while CropViewManager reports visible, and then delivers it on the main thread. The orientation
 * and margin helpers map a Surface rotation to ActivityInfo orientations and to nav-bar or
 * status-bar insets. jumpToSharePage tries a gallery share intent first and falls back to a system
 * chooser built by shareVideoContent, createShareIntent and tryStartActivity.
 */
package app.floatwindow.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.view.Surface
import app.display.DcsReporter
import app.display.DeviceUtils
import app.display.FloatViewUtils
import app.display.TagLogger
import com.oplus.screenrecorder.FloatWindowComponentProvider
import com.oplus.screenrecorder.common.provider.ShareContentProvider
import com.oplus.screenrecorder.floatwindow.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import recorder.crop.CropViewManager

object PreviewUtils {

    private val logger = TagLogger.create("PreviewUtils")

    /**
     * The input bitmap is recycled unless it comes back unchanged, which happens when the rotation
     * is 0, so callers must not reuse it afterwards.
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, videoDegree: Int, screenDegree: Int): Bitmap? {
        return rotateBitmapInternal(bitmap, videoDegree, screenDegree)
    }

    /**
     * 居中适配图片到屏幕
     */
    @JvmStatic
    fun fitBitmapToScreen(mContext: Context, bitmap: Bitmap): Bitmap? {
        val deviceScreenPhysicalSize = DeviceUtils.getRealScreenSize(mContext)

        val widthRatio = deviceScreenPhysicalSize.x.toFloat() / bitmap.width
        val heightRatio = deviceScreenPhysicalSize.y.toFloat() / bitmap.height

        // The result is always screen-sized and RGB_565, and the source bitmap is not recycled
        // here.
        val background: Bitmap = Bitmap.createBitmap(
            deviceScreenPhysicalSize.x,
            deviceScreenPhysicalSize.y, Bitmap.Config.RGB_565
        )

        val bitmapMatrix = Canvas(background)
        // 设置边距的颜色
        bitmapMatrix.drawColor(mContext.getColor(R.color.preview_bg))
        val src = Rect(0, 0, bitmap.width, bitmap.height)
        val dst: Rect
        // The smaller ratio wins so that the whole image fits. For example, a 1080x2400 screen and
        // a 1080x1920 bitmap give widthRatio 1 and heightRatio 1.25, so the else branch runs: top
        // = 1200 - 960 = 240 and dst = (0, 240, 1080, 2160), with preview_bg bars above and below.
        if (widthRatio > heightRatio) {
            // In this case the height fills the screen and the scaled width is centred
            // horizontally.
            val left: Float = deviceScreenPhysicalSize.x / 2.0f - bitmap.width * heightRatio / 2.0f
            val right: Float = bitmap.width * heightRatio + left
            dst = Rect(left.toInt(), 0, right.toInt(), deviceScreenPhysicalSize.y)
        } else {
            val top: Float = deviceScreenPhysicalSize.y / 2.0f - bitmap.height * widthRatio / 2.0f
            val bottom: Float = bitmap.height * widthRatio + top
            dst = Rect(0, top.toInt(), deviceScreenPhysicalSize.x, bottom.toInt())
        }
        bitmapMatrix.drawBitmap(bitmap, src, dst, null)

        return background
    }

    @JvmStatic
    fun getNavBarHeight(context: Context): Int {
        // Under gesture navigation the height is taken as 0; otherwise FloatViewUtils supplies the
        // bar height.
        val barsHeight = if (!FloatViewUtils.isGestureNavigationMode(context)) {
            FloatViewUtils.getNavigationBarHeight(context)
        } else {
            0
        }
        logger.log("getNavBarHeight height:${barsHeight}")
        return barsHeight
    }

    // 返回与当前旋转方向对应的 ActivityInfo 屏幕方向
    @JvmStatic
    fun getScreenOrientation(rotation: Int, context: Context): Int {
        val realScreenSize = DeviceUtils.getRealScreenSize(context)
        // Portrait is judged from the current real width and height, and matchesRotation then
        // chooses between the portrait-natural and landscape-natural tables below.
        val isPortrait = realScreenSize.x < realScreenSize.y
        return if (DeviceUtils.matchesRotation(isPortrait, rotation)) {
            portraitNaturalOrientation(rotation)
        } else {
            landscapeNaturalOrientation(rotation)
        }
    }

    @JvmStatic
    fun getPhoneMargin(context: Context, rotation: Int, isGestureNav: Boolean): Int {
        var phoneMargin = 0
        // The nav-bar margin applies to ROTATION_90 with gesture navigation or to ROTATION_270
        // with button navigation. getNavBarHeight returns 0 under gesture navigation, so the first
        // case gives 0. Otherwise heteromorphic screens use the status bar height and all others
        // stay 0.
        if ((rotation == Surface.ROTATION_90 && isGestureNav) || (rotation == Surface.ROTATION_270 && !isGestureNav)) {
            phoneMargin = getNavBarHeight(context)
        } else {
            if (FloatViewUtils.isHeteromorphic()) {
                // 异形屏取顶部状态栏高度
                phoneMargin = FloatViewUtils.getStatusBarHeight(context)
            }
        }
        logger.log("getPhoneMargin margin:${phoneMargin}")
        return phoneMargin
    }

    /**
     * ROTATION_270 and any value outside 0..2 fall through to reverse landscape.
     */
    private fun portraitNaturalOrientation(rotation: Int): Int {
        when (rotation) {
            Surface.ROTATION_0 -> return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Surface.ROTATION_90 -> return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
        }
        return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
    }

    /**
     * This is the portrait table shifted by a quarter turn; ROTATION_270 and unknown values give
     * portrait.
     */
    private fun landscapeNaturalOrientation(rotation: Int): Int {
        when (rotation) {
            Surface.ROTATION_0 -> return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_90 -> return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            Surface.ROTATION_180 -> return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @JvmStatic
    fun getVideoLastFrame(mContext: Context, videoPath: String?, screenDegree: Int, listener: BitmapCallback) {
        // A new scope is created per call, and both the IO work and the main-thread callback
        // launch in it.
        val coroutineScope = CoroutineScope(CoroutineName("Coroutine-getVideoLastFrame"))
        coroutineScope.launch(Dispatchers.IO) {
            var bitmap: Bitmap? = null
            var degree = 0
            try {
                // 获取视频角度和最后一帧图像
                MediaMetadataRetriever().use { mmr ->
                    logger.log("getVideoLastFrame start")
                    mmr.setDataSource(videoPath)
                    // A missing metadata value makes Integer.valueOf throw, and the catch below
                    // turns that into a null bitmap.
                    val frameCount = mmr.extractMetadata(
                        MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT
                    )
                    degree = Integer.valueOf(
                        mmr.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION
                        )
                    )
                    val params = MediaMetadataRetriever.BitmapParams()
                    params.setPreferredConfig(Bitmap.Config.RGB_565)
                    // Frame indices are zero-based, so 300 frames fetch index 299, the last one.
                    bitmap = mmr.getFrameAtIndex(Integer.valueOf(frameCount) - 1, params)
                    logger.log("getVideoLastFrame end frameCount:$frameCount videoDegree:$degree")
                }
            } catch (e: Throwable) {
                logger.error("getVideoLastFrame err:${e.message}")
            }
            // 按照屏幕旋转角度旋转图片
            val rotateBitmap = rotateBitmap(bitmap, degree, screenDegree)
            var fitBitmap: Bitmap? = null
            // Only while the crop view is visible is the frame padded to full screen; otherwise
            // the rotated frame is passed on as is.
            if (CropViewManager.isVisible()) {
                // 按照屏幕大小居中填充
                if (rotateBitmap != null) {
                    fitBitmap = fitBitmapToScreen(mContext, rotateBitmap)
                }
                logger.log("getAreaLastFrame callback")
                // The callback is posted to the main thread so listeners can touch views.
                coroutineScope.launch(Dispatchers.Main) {
                    listener.onBitmapReady(fitBitmap)
                }
            } else {
                logger.log("getVideoLastFrame callback")
                coroutineScope.launch(Dispatchers.Main) {
                    listener.onBitmapReady(rotateBitmap)
                }
            }
        }
    }

    @JvmStatic
    fun jumpToPlayPage(context: Context, uri: Uri) {
        // The finish-preview event is reported before the start attempt, so it is counted even
        // when no activity handles the intent.
        DcsReporter.reportFinishPreview(context)
        val intent = FloatWindowComponentProvider.getStartGalleryIntent(context, uri)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            logger.error("jumpToPlayPage err:${e.message}")
        }
    }

    // 跳转分享界面
    @JvmStatic
    fun jumpToSharePage(uri: Uri, context: Context) {
        val intent: Intent?
        try {
            DcsReporter.reportFinishShare(context)
            // A null intent means the gallery has no share entry. A non-null one is started
            // directly, without a chooser.
            intent = GalleryShareUtils.createGalleryShareIntent(context)
            if (intent == null) {
                // 相册没有找到分享节点，触发默认分享
                logger.log("jumpToSharePage share android")
                shareVideoContent(uri, context, true)
            } else {
                // 相册分享
                logger.log("jumpToSharePage share gallery")
                tryStartActivity(intent, null, true, uri, context)
            }
        } catch (e: ActivityNotFoundException) {
            logger.error("jumpToSharePage share err:${e.message}")
            shareVideoContent(uri, context, false)
        }
    }

    private fun createShareIntent(contentUri: Uri): Intent {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_STREAM, contentUri)
        // The read grant lets the receiving app open the wrapped content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    private fun rotateBitmapInternal(bitmap: Bitmap?, videoDegree: Int, screenDegree: Int): Bitmap? {
        if (bitmap == null) {
            return null
        }
        logger.log("rotateBitmap start rotate videoDegree:$videoDegree screenOrientation:$screenDegree")
        // 屏幕方向对应的角度减去视频角度即为需要旋转的角度
        val screenRotate = when (screenDegree) {
            Surface.ROTATION_90 -> {
                -90
            }

            Surface.ROTATION_270 -> {
                90
            }

            Surface.ROTATION_180 -> {
                180
            }

            else -> {
                0
            }
        }
        // With screen ROTATION_90 (-90) and a 90-degree video, rotate is -180. A 0-degree video on
        // ROTATION_0 gives 0, and the input is returned unchanged.
        val rotate = screenRotate - videoDegree
        logger.log("rotateBitmap should rotate:${rotate}")
        if (rotate == 0) {
            return bitmap
        }
        val matrix = Matrix()
        // The pivot is the centre, and createBitmap with a matrix sizes the output to the rotated
        // bounds, so a 1080x1920 frame becomes 1920x1080 at ±90.
        matrix.setRotate(rotate.toFloat(), bitmap.width / 2f, bitmap.height / 2f)
        var bitmapRotate: Bitmap? = null
        try {
            bitmapRotate = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (throwable: Throwable) {
            logger.error("rotateBitmap err:$throwable")
        }
        // The input is recycled once a new bitmap exists. It is also recycled when createBitmap
        // threw and bitmapRotate stayed null, and null is then returned.
        if (bitmap != bitmapRotate) {
            bitmap.recycle()
        }
        return bitmapRotate
    }

    private fun tryStartActivity(intent: Intent, title: String?, stop: Boolean, uri: Uri, context: Context) {
        intent.setDataAndType(uri, "video/*")
        // A chooser is built only when the title is non-empty; stop feeds its retain-in-onStop
        // extra and is otherwise ignored.
        val startIntent: Intent = if (!TextUtils.isEmpty(title)) {
            val chooserIntent = Intent.createChooser(intent, title)
            chooserIntent.putExtra("com.android.internal.app.ChooserActivity.EXTRA_PRIVATE_RETAIN_IN_ON_STOP", stop)
            chooserIntent
        } else {
            intent
        }
        // NEW_TASK lets the start succeed from a non-Activity context.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(startIntent)
        val data = startIntent.data
        val type = startIntent.type
        val action = startIntent.action
        val extras = startIntent.extras
        val component = startIntent.component
        val spackageName = startIntent.getPackage()
        logger.log(
            "tryStartActivity : data=" + data + ", type=" + type + ", action=" + action
                    + ", extra=" + extras + ", component=" + component + ", package=" + spackageName + " : to " + startIntent
        )
    }

    private fun shareVideoContent(uri: Uri, context: Context, hasOsShare: Boolean) {
        // A null wrapped URI ends the share silently, with no fallback.
        val newUri = ShareContentProvider.wrapperUri(uri)
        if (newUri == null) {
            return
        }
        val shareIntent = createShareIntent(newUri)
        tryStartActivity(shareIntent, context.resources.getString(R.string.video_share), hasOsShare, newUri, context)
    }
}
