/*
 * Listens for the broadcast that closes system dialogs and, when its reason is the home key or
 * recent apps, calls the optional callback with false.
 */
package com.oplus.screenrecorder.check.condition.privacy

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import callback.BooleanCallback

class HomeKeyReceiver(
        private val homeKeyCallback: BooleanCallback? = null
) : BroadcastReceiver() {

    companion object {

        private const val SYSTEM_DIALOG_REASON_KEY = "reason"

        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"

        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"

        private const val TAG = "HomeKeyReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
            val reason = intent?.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            // If the reason extra is missing, nothing is logged and no callback is made.
            if (reason != null) {
                Log.e(TAG, "action:$action,reason:$reason")
                // Any other reason is logged but ignored, and the callback, when present, always
                // receives false.
                if (reason == SYSTEM_DIALOG_REASON_HOME_KEY || reason == SYSTEM_DIALOG_REASON_RECENT_APPS) {
                    homeKeyCallback?.invoke(false)
                }
            }
        }
    }
}
