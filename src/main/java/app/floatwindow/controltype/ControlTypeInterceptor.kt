/*
 * Intercepts a step in a chain and shows a dialog, which the user cannot cancel, to choose between
 * floating-window control and seedling control. It does this only when the device fails the SDK-34
 * check, no control type is recorded yet and the seedling switch is on. Tapping either row stores
 * the choice right away in the shared RecorderSettings instance and in
 * SeedlingCommonUtil.supportFluidDisplay. Only the confirm button marks the choice as made, closes
 * the dialog and passes the service context to the next callback. The dialog field lets a repeated
 * intercept close any dialog still on screen before showing a new one.
 */
package app.floatwindow.controltype

import android.app.Service
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.dialog.AlertDialogBuilder
import app.display.DeviceUtils
import app.display.PermissionPrefs
import app.display.SeedlingCommonUtil
import app.display.RecorderSettings
import app.display.TagLogger
import app.floatwindow.util.DialogWindowUtils
import app.floatwindow.util.FoldDeviceUtils
import app.screen.ScreenUtils
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.dialog.widget.COUIAlertDialogMaxLinearLayout
import com.oplus.screenrecorder.floatwindow.R

class ControlTypeInterceptor(next: ContinueCallback?) : BaseInterceptor(next) {

    private val logger =
        TagLogger.FACTORY.create("ControlTypeInterceptor")
    /**
     * Holds the most recently built dialog, so a new show can close a stale one and confirm can
     * close the current one.
     */
    private var dialog: AlertDialog? = null

    /**
     * Set in initView and read by both row handlers, which skip saving when it is still null.
     */
    private var floatConfig: RecorderSettings? = null

    override fun getLogger(): TagLogger {
        return this.logger
    }

    /**
     * Returns true whenever all three conditions hold, even if no dialog is shown; returns false
     * as soon as any one fails, for example on SDK 34 and above.
     */
    override fun shouldIntercept(context: Context): kotlin.Boolean {
        if (!DeviceUtils.isAboveSdk34() && !PermissionPrefs.isControlType(context) && SeedlingCommonUtil.seedlingSwitchState) {
            // The dialog code takes a Service, so any other context gets the true result with no
            // dialog.
            if (context is Service) {
                showControlTypeDialog(context)
            }
            return true
        }
        return false
    }

    private fun showControlTypeDialog(context: Service) {
        // Closing a dialog that is still showing keeps only one copy on screen.
        if (dialog != null && (dialog as AlertDialog).isShowing) {
            getLogger().debug("showControlTypeDialog dismiss")
            (dialog as AlertDialog).dismiss()
        }
        // The layout and the builder use this themed wrapper, while the drawables and dimensions
        // below are read from the plain service context.
        val ctx = FoldDeviceUtils.wrapWithTheme(
            context,
            com.support.appcompat.R.style.Theme_COUI_Red
        )
        // This flag chooses the landscape or portrait layout and also which size change is made
        // after showing.
        val isPhoneLand = FoldDeviceUtils.isLandscapeDisplay(context)
        getLogger().debug("showControlTypeDialog isPhoneLand: $isPhoneLand")
        val view = LayoutInflater.from(ctx)
            .inflate(if (isPhoneLand) R.layout.control_type_dialog_land else R.layout.control_type_dialog,
                null
            )
        initView(view, context, isPhoneLand)
        val builder = AlertDialogBuilder(ctx).also { builder ->
            builder.setView(view)
            // Back and outside taps cannot close the dialog, so confirm is the only path in this
            // code that closes it.
            builder.setCancelable(false)
        }
        dialog = builder.create()
        (dialog as AlertDialog).also { DialogWindowUtils.applyTransientWindow(it) }
        // The lookups below run after showing because they search the dialog's window; if a view
        // is not found, the safe casts skip that change.
        DialogWindowUtils.showDialogSafely(context, dialog as AlertDialog)
        builder.updateViewAfterShown()
        (dialog as AlertDialog?)?.apply {
            if (isPhoneLand) {
                // Landscape: widen the panel and drop the custom area's top padding
                (this.window?.findViewById<View>(com.support.appcompat.R.id.parentPanel) as COUIAlertDialogMaxLinearLayout?)?.also { panel ->
                    panel.layoutParams.also {
                        // Caps the panel width from a dimension resource; the layoutParams block
                        // around it only scopes the call.
                        panel.maxWidth = context.resources.getDimensionPixelOffset(R.dimen.dp_594)
                    }
                }
                (this.window?.findViewById<View>(com.support.appcompat.R.id.custom) as FrameLayout?)?.also { custom ->
                    custom.layoutParams.also {
                        // Zeroes only the top padding and keeps the left, right and bottom padding
                        // as they are.
                        custom.setPadding(custom.paddingLeft, 0, custom.paddingRight, custom.paddingBottom)
                    }
                }
            } else {
                // In portrait, only screens judged large by their real pixel width get a height
                // cap on the panel.
                if (ScreenUtils.isLargeScreen(context, DeviceUtils.getRealScreenSize(context).x)) {
                    (this.window?.findViewById<View>(com.support.appcompat.R.id.parentPanel) as COUIAlertDialogMaxLinearLayout?)?.also { panel ->
                        panel.layoutParams.also {
                            panel.maxHeight = context.resources.getDimensionPixelOffset(R.dimen.dp_654)
                        }
                    }
                }
            }
        }
    }

    private fun initView(view: View, context: Service, isPhoneLand: Boolean) {
        getLogger().debug("initView isPhoneLand：$isPhoneLand")
        val ivGuide: ImageView = view.findViewById<ImageView>(R.id.iv_guide)
        val floatItem: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rl_float)
        val seedlingItem: RelativeLayout = view.findViewById<RelativeLayout>(R.id.rl_seedling)
        val radioBtnFloat: RadioButton = view.findViewById<RadioButton>(R.id.radio_float)
        val radioBtnSeedling: RadioButton = view.findViewById<RadioButton>(R.id.radio_seedling)
        val tvConfirm = view.findViewById<COUIButton>(R.id.confirm)
        val tvDes = view.findViewById<TextView>(R.id.tv_des)
        // Picks one of two description strings using the SDK-33 check.
        if (DeviceUtils.isAboveSdk33()) {
            tvDes.setText(R.string.control_type_des_1401)
        } else {
            tvDes.setText(R.string.control_type_des)
        }

        floatConfig = RecorderSettings.getInstance(context.applicationContext)
        // The initial radio state and guide image follow the saved seedling flag; with no settings
        // instance, the floating option starts selected.
        if (floatConfig != null && (floatConfig as RecorderSettings).isSeedlingType) {
                radioBtnSeedling.isChecked = true
                radioBtnFloat.isChecked = false
                ivGuide.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_control_type_seedling))
            } else {
                radioBtnSeedling.isChecked = false
                radioBtnFloat.isChecked = true
                ivGuide.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_control_type_float))
            }

        // Each listener captures these views and the service, so the handlers update this dialog's
        // own widgets.
        tvConfirm.setOnClickListener { v ->
            onConfirmClick(context, v)
        }
        floatItem.setOnClickListener { v ->
            onFloatClick(radioBtnFloat, radioBtnSeedling, ivGuide, context, v)
        }
        seedlingItem.setOnClickListener { v ->
            onSeedlingClick(radioBtnSeedling, radioBtnFloat, ivGuide, context, v)
        }
    }

    private fun onFloatClick(
        radioBtnFloat: RadioButton,
        radioBtnSeedling: RadioButton,
        imageView: ImageView,
        context: Service,
        view: View
    ) {
        getLogger().debug("onClick floatItem")
        radioBtnFloat.isChecked = true
        radioBtnSeedling.isChecked = false
        // The type is saved when the row is tapped, not on confirm, so the last row tapped is the
        // one left stored.
        if (floatConfig != null) {
            (floatConfig as RecorderSettings).setSeedlingType(false)
        }
        // Keeps the global flag in step with the stored type: false for floating, true for
        // seedling.
        SeedlingCommonUtil.supportFluidDisplay = false
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_control_type_float))
    }

    private fun onSeedlingClick(
        radioBtnSeedling: RadioButton,
        radioBtnFloat: RadioButton,
        imageView: ImageView,
        context: Service,
        view: View
    ) {
        getLogger().debug("onClick seedlingItem")
        radioBtnSeedling.isChecked = true
        radioBtnFloat.isChecked = false
        if (floatConfig != null) {
            (floatConfig as RecorderSettings).setSeedlingType(true)
        }
        SeedlingCommonUtil.supportFluidDisplay = true
        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_control_type_seedling))
    }

    private fun onConfirmClick(context: Service, view: View) {
        // Marks the choice as made before closing the dialog and handing control to the next
        // callback, if there is one.
        PermissionPrefs.setControlType(context)
        if (dialog != null) {
            (dialog as AlertDialog).dismiss()
        }
        next?.proceed(context)
    }
}
