/*
 * Shows a guide dialog that sends the user to a system settings screen for a special permission,
 * and reports the outcome to a callback object passed in the intent. buildIntent wraps the
 * caller's ISpecialPermissionBuilder in a parcelable SpecialPermissionBuilder, and onCreate reads
 * it back. If the permission is already held, onCreate reports true and finishes; otherwise it
 * shows the dialog. With finishOnConfirm true, both buttons report false and finish. onResume
 * reports a freshly checked result only after the dialog is dismissed with finishOnConfirm false.
 */
package com.oplus.screenrecorder.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.display.RecorderLog
import app.display.TagLogger
import com.oplus.screenrecorder.floatwindow.R
import app.dialog.AlertDialogBuilder

class GetSpecialPermissionActivity : Activity() {

    private val logger = TagLogger.create("GetWriteSettingPermissionActivity")

    private var builder: SpecialPermissionBuilder? = null
    /**
     * Set by the dialog's dismiss listener, and onResume reads it to decide whether to report.
     */
    private var dismissed = false

    //点击确认后直接跳转并关闭本弹窗，结果按失败回调；设为false时改由onResume根据系统设置的结果回调
    private val finishOnConfirm = true

    private fun hasPermission(): Boolean {
        // A missing builder counts as not having the permission.
        return builder?.hasPermission() == true
    }

    private fun jumpToSystemSettings() {
        RecorderLog.debug("enableAppPlatformDialog click PositiveButton")
        // Without a builder this falls back to an empty Intent. runCatching swallows any exception
        // from startActivity, such as no matching activity, so the button handler still dismisses
        // and finishes.
        val intent = builder?.getJumpIntent() ?: Intent()

        runCatching {
            startActivity(intent)
        }
    }

    private fun readBuilderFromIntent(intent: Intent) {
        builder = intent.getParcelableExtra<Parcelable>(SPECIAL_PERMISSION_BUILDER_KEY) as? SpecialPermissionBuilder
    }

    /**
     * Clearing builder makes later calls no-ops, so the callback receives at most one result.
     */
    private fun finishWithResult(result: Boolean) {
        builder?.onGetResult(result)
        builder = null
    }

    private fun getDialogTitle(): String {
        return builder?.getDialogTitle() ?: ""
    }

    private fun getDialogContent(): String {
        return builder?.getDialogContent() ?: ""
    }

    private fun showGuideDialog(thiz: Activity) {
        var dialogMessage: String = getDialogContent()

        val bd = AlertDialogBuilder(thiz, R.style.AlertTheme)
        bd.setTitle(getDialogTitle())
            .setMessage(dialogMessage)
            .setExtraStyleEnabled(true)
            .setOnDismissListener {
                dismissed = true
            }
            .setPositiveButton(R.string.guide_dialog_positive_btn_text) { dialog, which ->
                jumpToSystemSettings()
                dialog.dismiss()
                if (finishOnConfirm) {
                    finishWithResult(false)
                    thiz.finish()
                }
            }
            .setNegativeButton(R.string.guide_dialog_negative_btn_text) { dialog, which ->
                dialog.dismiss()
                finishWithResult(false)
                thiz.finish()
            }
            .create()
        // Not cancelable, so the back key cannot close the dialog without going through a button
        // handler.
        bd.setCancelable(false)
        val alertDialog = bd.create()
        alertDialog.show()
        bd.updateViewAfterShown()
        (alertDialog.findViewById<View>(android.R.id.message) as? TextView)?.gravity =
            Gravity.START or Gravity.CENTER_VERTICAL
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
        val intent: Intent = getIntent()
        readBuilderFromIntent(intent)
        val permission = hasPermission()

        logger.log("onCreate")
        if (getIntent() != null) {
            if (permission) {
                finishWithResult(true)
                this@GetSpecialPermissionActivity.finish()
            } else {
                showGuideDialog(this)
            }
        } else {
            finish()
        }
    }


    override fun onResume() {
        super.onResume()

        // Execution passes this check only when the dialog has been dismissed and finishOnConfirm
        // is false, meaning the user has come back from settings.
        if (!dismissed || finishOnConfirm) {
            return
        }

        // Re-queries the permission through the builder, so the result reflects what the user
        // changed in settings.
        val success = hasPermission()

        finishWithResult(success)
        finish()
    }

    companion object {
        private const val SPECIAL_PERMISSION_BUILDER_KEY = "special_permission_builder_key"

        fun buildIntent(
            context: Context,
            builder: ISpecialPermissionBuilder
        ): Intent {
            val intent = Intent(context, GetSpecialPermissionActivity::class.java)

            // Wrapping makes the interface storable as a Parcelable extra, and it carries the
            // binder to the activity.
            val sb = SpecialPermissionBuilder(builder)
            intent.putExtra(SPECIAL_PERMISSION_BUILDER_KEY, sb)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            return intent
        }
    }
}
