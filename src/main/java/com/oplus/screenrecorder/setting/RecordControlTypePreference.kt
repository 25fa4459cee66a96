/*
 * A settings row that lets the user choose between the float and fluid control types, stored as
 * the seedling-type flag in RecorderSettings. onBindViewHolder finds the row's views and sets both
 * option rows to call onClick. It then posts a sizing pass that picks image sizes and drawables by
 * device form. setTextMaxWidth and updateControlViews apply those sizes and restore the radios
 * from the saved setting, and the InitListener is called last. onClick changes the radios and
 * summary, saves the choice and reports it.
 */
package com.oplus.screenrecorder.setting

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.display.DcsReporter
import app.display.FloatViewUtils
import app.display.RecorderPlatformUtil
import app.display.RecorderSettings
import app.display.TagLogger
import kotlin.math.max

class RecordControlTypePreference : Preference, View.OnClickListener {

    private val logger = TagLogger.FACTORY.create("RecordControlTypePreference")

    private var summaryText: TextView? = null
    private var fluidText: TextView? = null
    private var floatText: TextView? = null
    private var fluidRadio: RadioButton? = null
    private var floatRadio: RadioButton? = null
    /**
     * Taller of the two label heights, shared across binds. 0 means it has not been measured yet,
     * so the first sizing pass measures it and later passes reuse it.
     */
    private var typeTextHeight = 0
    private var fluidImage: ImageView? = null
    private var floatImage: ImageView? = null
    /**
     * Called at the end of each posted sizing pass, not when bind returns.
     */
    private var initListener: InitListener? = null


    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Every bind replaces the view fields. With a null holder every field becomes null, and the
     * later updates then do nothing.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder?) {
        super.onBindViewHolder(holder)

        if (null == context) {
            return
        }

        val floatLinear: LinearLayout? = holder?.itemView?.findViewById(R.id.setting_linear_float)
        val fluidLinear: LinearLayout? = holder?.itemView?.findViewById(R.id.setting_linear_fluid)

        floatLinear?.setOnClickListener(this)
        fluidLinear?.setOnClickListener(this)

        floatRadio = holder?.itemView?.findViewById(R.id.setting_radio_float)
        fluidRadio = holder?.itemView?.findViewById(R.id.setting_radio_fluid)

        floatText = holder?.itemView?.findViewById(R.id.setting_tv_type_float)
        fluidText = holder?.itemView?.findViewById(R.id.setting_tv_type_fluid)
        summaryText = holder?.itemView?.findViewById(R.id.setting_text_control_type)

        floatImage = holder?.itemView?.findViewById(R.id.setting_image_float)
        fluidImage = holder?.itemView?.findViewById(R.id.setting_image_fluid)


        holder?.itemView?.let { view ->
            view.post {
                val windowManager =
                    context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val currentBounds =
                    windowManager.currentWindowMetrics.bounds
                val maxBounds = windowManager.maximumWindowMetrics.bounds

                // is fold screen in full screen
                val isFullScreen = currentBounds.width() == maxBounds.width()
                logger.debug("onBindViewHolder isFullScreen:$isFullScreen")
                var maxWidth: Int
                var controlHeight: Int
                var floatImageId: Int
                var fluidImageId: Int

                // Example for a tablet with a measured width of 1000 and a full-screen offset of
                // 218 px: maxWidth is (1000 - 218) / 2 = 391 and controlHeight is 391 / 1.57 = 249
                // after truncation. The unfolded case uses 1.06, so a width of 300 gives 283. Any
                // other device uses fixed dimensions.
                context.resources.also { res: Resources ->
                    if (RecorderPlatformUtil.isTablet()) {
                        maxWidth = if (isFullScreen) {
                            (view.measuredWidth
                                    - res.getDimensionPixelOffset(R.dimen.dp_218)) / 2
                        } else {
                            (view.measuredWidth
                                    - res.getDimensionPixelOffset(R.dimen.dp_246)) / 2
                        }
                        controlHeight = (maxWidth / 1.57).toInt()
                        floatImageId = R.drawable.large_control_type_float
                        fluidImageId = R.drawable.large_control_type_fluid
                    } else if (FloatViewUtils.isUnFolded() && !FloatViewUtils.isInScreenModels()) {
                        maxWidth = if (isFullScreen) {
                            (view.measuredWidth
                                    - res.getDimensionPixelOffset(R.dimen.dp_166)) / 2
                        } else {
                            (view.measuredWidth
                                    - res.getDimensionPixelOffset(R.dimen.dp_104)) / 2
                        }
                        controlHeight = (maxWidth / 1.06).toInt()
                        floatImageId = R.drawable.middle_control_type_float
                        fluidImageId = R.drawable.middle_control_type_fluid
                    } else {
                        maxWidth = res.getDimensionPixelOffset(R.dimen.dp_102)
                        controlHeight = res.getDimensionPixelOffset(R.dimen.dp_215)
                        floatImageId = R.drawable.phone_control_type_float
                        fluidImageId = R.drawable.phone_control_type_fluid
                    }
                }

                setTextMaxWidth(maxWidth)
                updateControlViews(floatImageId, fluidImageId, maxWidth, controlHeight)
                initListener?.onInit()
            }
        }
    }

    /**
     * Both images get the same size. The cast requires each image's parent to be a LinearLayout.
     * The radios are reset from the saved setting, and a null settings instance is treated as
     * float.
     */
    private fun updateControlViews(
        floatImageId: Int,
        fluidImageId: Int,
        maxWidth: Int,
        controlHeight: Int,
    ) {
        floatImage?.also {
            it.setImageDrawable(context.getDrawable(floatImageId))
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = maxWidth
            layoutParams.height = controlHeight
            it.layoutParams = layoutParams
        }

        fluidImage?.also {
            it.setImageDrawable(context.getDrawable(fluidImageId))
            val layoutParams = it.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = maxWidth
            layoutParams.height = controlHeight
            it.layoutParams = layoutParams
        }

        val settings = RecorderSettings.getInstance(context.applicationContext)
        val useSeedling = settings?.isSeedlingType ?: false
        logger.debug("initData useSeedling:$useSeedling")
        if (useSeedling) {
            fluidRadio?.isChecked = true
            floatRadio?.isChecked = false
            summaryText?.setText(R.string.control_type_fluid_summary)
        } else {
            fluidRadio?.isChecked = false
            floatRadio?.isChecked = true
            summaryText?.setText(R.string.control_type_float_summary)
        }
    }


    /**
     * Makes both labels wrap at the image width and gives them the same minimum height so the two
     * options line up.
     */
    private fun setTextMaxWidth(maxWidth: Int) {
        floatText?.maxWidth = maxWidth
        fluidText?.maxWidth = maxWidth
        if (typeTextHeight > 0) {
            floatText?.minHeight = typeTextHeight
            fluidText?.minHeight = typeTextHeight
        } else {
            // The posts are nested, so the fluid label is measured after the float label and after
            // the new maxWidth has taken effect. The result is cached in typeTextHeight.
            floatText?.post {
                val floatHeight = floatText?.measuredHeight ?: 0
                fluidText?.post {
                    val fluidHeight = fluidText?.measuredHeight ?: 0
                    typeTextHeight = max(floatHeight, fluidHeight)
                    logger.debug("initTypeTextView floatHeight:$floatHeight fluidHeight:$fluidHeight")
                    floatText?.minHeight = typeTextHeight
                    fluidText?.minHeight = typeTextHeight
                }
            }
        }
    }
    fun setInitListener(initListener: InitListener) {
        this.initListener = initListener
    }

    /**
     * Lets the owner act once the sizes and radio state have been applied.
     */
    fun interface InitListener {
        fun onInit()
    }

    override fun onClick(v: View?) {
        // Any click that is not on the fluid row, including a null view, counts as choosing float.
        val chooseSeedling = v?.id == R.id.setting_linear_fluid
        if (chooseSeedling) {
            fluidRadio?.isChecked = true
            floatRadio?.isChecked = false
            summaryText?.setText(R.string.control_type_fluid_summary)
        } else {
            floatRadio?.isChecked = true
            fluidRadio?.isChecked = false
            summaryText?.setText(R.string.control_type_float_summary)
        }
        logger.debug("onClick chooseSeedling:$chooseSeedling")
        // The UI updates first. Saving and reporting only happen when a context is present.
        context?.also {
            RecorderSettings.getInstance(it.applicationContext).setSeedlingType(chooseSeedling)
            DcsReporter.reportControlType(it, chooseSeedling)
        }
    }

    companion object

}
