/*
 * Fills one seedling guide page with a picture, a title and tips chosen by position: 0 for system
 * sound, anything else for microphone. In portrait, bind first sizes the image and the scroll view
 * from screen shape, tablet state and fold state, then sets the content. In landscape only the
 * content is set, and the sizes stay as inflated.
 */
package guide

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.scrollview.COUINestedScrollView
import app.display.DeviceUtils
import app.display.FloatViewUtils
import app.display.RecorderPlatformUtil
import app.floatwindow.util.FoldDeviceUtils
import com.oplus.screenrecorder.floatwindow.R

class SeedlingViewHolder (view: View): RecyclerView.ViewHolder(view) {

    /**
     * Indexed by position, so only 0 and 1 are in range; the adapter's count of 2 guarantees that.
     */
    private val images = intArrayOf(R.drawable.privacy_seedling_sys,R.drawable.privacy_seedling_mic)
    private val scroll:COUINestedScrollView = itemView.findViewById(R.id.seedling_guide_scroll)
    private val linear:LinearLayout = itemView.findViewById(R.id.seedling_guide_linear)
    private val image:ImageView = itemView.findViewById(R.id.seedling_guide_img)
    private val title:TextView = itemView.findViewById(R.id.seedling_guide_title)
    private val tips:TextView = itemView.findViewById(R.id.seedling_guide_tips)

    /**
     * Only position 0 maps to the system-sound strings; every other position falls through to the
     * microphone strings.
     */
    private fun bindText(position: Int, context: Context) {
        val resTitle: Int
        val resTips: Int
        if (position == 0) {
            resTitle = R.string.record_system_sound
            resTips = R.string.seedling_guide_sys
        } else {
            resTitle = R.string.record_microphone_sound
            resTips = R.string.seedling_guide_mic
        }

        title.text = context.getString(resTitle)
        tips.text = context.getString(resTips)
    }


    fun bind(position: Int, context: Context, land: Boolean) {
        if (!land) {
            val imgParams = image.layoutParams as ConstraintLayout.LayoutParams
            val size = DeviceUtils.getRealScreenSize(context)
            // A square screen counts as not vertical, so on a tablet it takes the landscape-tablet
            // branch.
            val vertical = size.x < size.y
            val tablet = RecorderPlatformUtil.isTablet()
            // Unfolded devices outside screen models and portrait tablets share the large-top
            // sizing. Because this flag is checked first, it wins even when bLargeBottom is also
            // true.
            val bLargeTop:Boolean = (FoldDeviceUtils.isUnfolded() && !FloatViewUtils.isInScreenModels()) || (vertical && tablet)
            val bLargeBottom:Boolean = !vertical && tablet
            val marginTop:Int = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
            val imgWidth:Int
            val scrollHeight:Int
            val marginBottom:Int
            // Three cases: large top gives 240 dp width, 40 dp bottom and 129 dp scroll; landscape
            // tablet gives 320 dp, 40 dp and 129 dp; any other device gives full screen width, 24
            // dp and 89 dp.
            if (bLargeTop) {
                imgWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_240)
                marginBottom = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
                scrollHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_129)
            } else {
                if (!bLargeBottom) {
                    imgWidth = size.x
                    marginBottom = context.resources.getDimensionPixelOffset(R.dimen.dp_24)
                    scrollHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_89)
                } else {
                    imgWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_320)
                    marginBottom = context.resources.getDimensionPixelOffset(R.dimen.dp_40)
                    scrollHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_129)
                }
            }

            // Example: a full-width phone of 1080 px gets 1080 / 1.4 = 771.43, truncated to 771 px
            // tall.
            val imgHeight:Int = (imgWidth/1.4).toInt()
            imgParams.topMargin = marginTop
            imgParams.bottomMargin = marginBottom
            imgParams.width = imgWidth
            imgParams.height = imgHeight
            // Reassigning layoutParams makes the view request a new layout with the changed size
            // and margins.
            image.layoutParams = imgParams

            // The scroll view's height is changed in place on its current params object, without
            // reassigning them.
            scroll.layoutParams.height = scrollHeight
        }

        // Runs in both orientations, so content is always refreshed even when portrait sizing is
        // skipped.
        image.setImageDrawable(ContextCompat.getDrawable(context, images[position]))
        bindText(position, context)
    }
}
