/*
 * Fills one privacy guide page: position 0 gets the system-sound picture and text, and any other
 * position gets the microphone ones. In portrait, bind sizes the image from tablet state, screen
 * shape and fold state, always keeping width divided by height at 1.4. In landscape it clears both
 * top margins and keeps the image size from the layout. The margin and size values are written
 * into the views' existing layout params on every bind.
 */
package guide

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.display.DeviceUtils
import app.display.FloatViewUtils
import app.display.RecorderPlatformUtil
import app.floatwindow.util.FoldDeviceUtils
import com.oplus.screenrecorder.floatwindow.R

class PrivacyViewHolder (private val view: View): RecyclerView.ViewHolder(view) {
    private val image:ImageView = itemView.findViewById(R.id.privacy_guide_img)
    private val tips:TextView = itemView.findViewById(R.id.privacy_guide_tips)
    /**
     * Indexed directly by adapter position, so only 0 and 1 are valid; the adapter's item count of
     * 2 keeps to that range.
     */
    private val images = intArrayOf(R.drawable.privacy_seedling_sys,R.drawable.privacy_seedling_mic)

    fun bind (position: Int, context: Context, land: Boolean) {
        val imgParams = image.layoutParams as ViewGroup.MarginLayoutParams
        val tipsParams = tips.layoutParams as ViewGroup.MarginLayoutParams
        var tipsMargin = 0
        var marginTop = 0
        // Landscape leaves image width and height as the inflated layout defines them and only
        // resets the margins.
        if (land) {
            marginTop = 0
            tipsMargin = 0
        } else {
            val size = DeviceUtils.getRealScreenSize(context)
            // True only when FoldDeviceUtils reports unfolded and FloatViewUtils does not report
            // screen models; it selects the smaller fixed image width below.
            val bIsFolded = FoldDeviceUtils.isUnfolded() && !FloatViewUtils.isInScreenModels()
            val marginStart:Int = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
            val imgWidth:Int
            val imgHeight:Int
            if (RecorderPlatformUtil.isTablet()) {
                // A tablet wider than tall gets the 320 dp width and 24 dp tips margin; otherwise
                // it gets the 410 dp width and 36 dp margin.
                if (size.x > size.y) {
                    imgWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_320)
                    // Example: if dp_320 resolves to 896 px, the height is 896 / 1.4 = 640 px,
                    // truncated by toInt.
                    imgHeight = (imgWidth / 1.4).toInt()
                    tipsMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_24)
                } else {
                    imgWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_410)
                    imgHeight = (imgWidth / 1.4).toInt()
                    tipsMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_36)
                }
            } else {
                if (bIsFolded) {
                    imgWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_240)
                    imgHeight = (imgWidth / 1.4).toInt()
                    tipsMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_24)
                } else {
                    // The full real screen width is used, so a 1080 px wide screen gives 1080 /
                    // 1.4 = 771.43, truncated to 771 px.
                    imgWidth = size.x
                    imgHeight = (imgWidth / 1.4).toInt()
                    tipsMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_24)
                }
            }
            marginTop = marginStart
            imgParams.width = imgWidth
            imgParams.height = imgHeight
        }
        // Both margins are written on every bind, so a recycled holder never keeps values left
        // over from an earlier bind.
        imgParams.topMargin = marginTop
        tipsParams.topMargin = tipsMargin
        image.setImageDrawable(context.getDrawable(images[position]))
        val text = if (position == 0) R.string.seedling_guide_sys else R.string.seedling_guide_mic
        tips.text = context.getString(text)
    }
}
