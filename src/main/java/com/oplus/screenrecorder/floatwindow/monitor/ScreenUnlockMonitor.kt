/*
 * Posts a SCREEN_UNLOCK event on the EventBus when the screen turns on or the user gets past the
 * lock screen, provided the keyguard is no longer locked. start registers the broadcast receiver
 * for those two actions and stop unregisters it.
 */
package com.oplus.screenrecorder.floatwindow.monitor

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.display.RecorderLog
import event.EventBus
import event.RecordEvent
import event.RecordEventType

class ScreenUnlockMonitor(private val context: Context) : Monitor {
    companion object {
        private const val TAG = "ScreenUnlockMonitor"
    }

    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            RecorderLog.debugConcat(TAG, "onReceive:$action")
            val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            // Screen-on can arrive while the keyguard is still showing, so the event is posted
            // only when isKeyguardLocked is false. With no lock, one wake-up may post the event
            // for both broadcasts.
            if (Intent.ACTION_SCREEN_ON == action || Intent.ACTION_USER_PRESENT == action) {
                if (!keyguardManager.isKeyguardLocked) {
                    RecorderLog.debugConcat(TAG, "onReceive send event")
                    val screenUnlockEvent = RecordEvent(RecordEventType.SCREEN_UNLOCK)
                    EventBus.getInstance().post(screenUnlockEvent)
                }
            }
        }
    }

    override fun start() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_USER_PRESENT)
        filter.addAction(Intent.ACTION_SCREEN_ON)
        context.registerReceiver(receiver, filter)
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException, so stop
     * needs an earlier start on the same context.
     */
    override fun stop() {
        context.unregisterReceiver(receiver)
    }
}
