/*
 * Maintains one ongoing recording notification under id 2003: a single Notification.Builder is
 * configured in init, then rebuilt and reposted whenever the channel, custom views, state texts or
 * elapsed time change. The custom RemoteViews exist only after applyCustomViews or an onTimeUpdate
 * reset, so text and time updates made before then change no view but still repost. recordState
 * picks the tip and button texts, and the two buttons on the large view send broadcasts limited to
 * this package. Each post or cancel runs as a coroutine that first joins the previous one, so the
 * manager sees the calls in the order they were requested.
 */
package app.recording.notify

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import app.display.RecorderLog
import app.display.SeedlingCommonUtil
import com.oplus.screenrecorder.floatwindow.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RecordNotification(
    private val context: Context
) {
    private var bigView: RemoteViews? = null
    private var smallView: RemoteViews? = null
    private var notificationManager: NotificationManager?
    private var recordState = -1
    private var builder: Notification.Builder
    private var notification: Notification?
    private val scope = CoroutineScope(CoroutineName("Coroutine-notifyControl"))
    /**
     * Tail of the post/cancel chain; each new request joins it before touching the manager.
     */
    private var lastPostJob: Job? = null

    init {
        RecordingNotifier.createChannels(context)
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // Removes anything still posted under id 2002 before this notification is built.
        notificationManager?.cancel(2002)
        // The builder is kept and reused for every later build, so options set here carry into
        // each repost.
        builder = Notification.Builder(context, "init_record_channel_id")

        // The extras bundle is added only when both flags hold; otherwise the builder carries no
        // extras.
        if (SeedlingCommonUtil.supportFluidDisplay && SeedlingCommonUtil.supportReplaceNotify) {
            val bundle = Bundle()
            bundle.putString("op_fluid_serviceId", "268451849")
            builder.setExtras(bundle)
        }

        // Ongoing, silent and alerting once; the when-time is hidden even though each post
        // refreshes it.
        notification = builder
            .setSmallIcon(R.drawable.ic_launcher)
            .setVibrate(longArrayOf())
            .setSound(null)
            .setOngoing(true)
            .setContentTitle(context.getString(R.string.notification_content_title_recording))
            .setShowWhen(false)
            .setOnlyAlertOnce(true)
            .build()
    }

    private fun initRemoteViews() {
        bigView = RemoteViews(context.packageName, R.layout.notify_recording_layout)
        smallView = RemoteViews(context.packageName, R.layout.notify_recording_layout_small)
        // Click intents are bound on bigView only; smallView gets none.
        bindClickIntent(R.id.btn_record_notify_left)
        bindClickIntent(R.id.btn_record_notify_right)
    }

    private fun bindClickIntent(viewId: Int) {
        val intent = Intent()
        intent.setPackage(context.packageName)
        // Only the left button id maps to the left action; any other id gets the right action.
        intent.action = if (viewId == R.id.btn_record_notify_left)
            "oplus.intent.action.RECORD_LEFT_CLICK"
        else
            "oplus.intent.action.RECORD_RIGHT_CLICK"

        val pendingIntent = PendingIntent.getBroadcast(
            context,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        bigView?.setOnClickPendingIntent(viewId, pendingIntent)
    }

    private fun postNotification(cancel: Boolean = false) {
        // Every request, cancels included, rebuilds from the builder with a fresh when-time and
        // replaces the stored notification.
        notification = builder
            .setWhen(System.currentTimeMillis())  // update the notification time
            .build()
        val notif = notification ?: return
        val previous = lastPostJob
        // The scope names no dispatcher, so this runs on Dispatchers.Default; for example, a post
        // followed at once by a cancel still reaches the manager as notify, then cancel.
        lastPostJob = scope.launch {
            // Posts and cancels take effect in the order they were requested.
            previous?.join()
            if (cancel) {
                notificationManager?.cancel(2003)
            } else {
                notificationManager?.notify(2003, notif)
            }
        }
    }

    fun setChannelId(channelId: String) {
        builder.setChannelId(channelId)
        this.notification = builder.build()
        postNotification()
    }

    fun getNotification(): Notification? {
        return this.notification
    }

    fun getState(): Int {
        return this.recordState
    }

    fun stopNotify() {
        RecorderLog.debug("stopRecordReleaseNotify")
        postNotification(true)
    }

    /**
     * Text and time updates only change views that already exist, so they take effect after this
     * runs.
     */
    fun applyCustomViews() {
        initRemoteViews()
        this.notification = builder
            .setCustomContentView(smallView)
            .setCustomBigContentView(bigView)
            .setStyle(Notification.DecoratedCustomViewStyle())
            .build()
        postNotification()
    }

    fun updateTexts() {
        val tips: String
        val left: String
        val right: String
        // 0: recording, 1: paused, anything else: not started
        when (this.recordState) {
            0 -> {
                tips = context.getString(R.string.notify_recording_tips)
                left = context.getString(R.string.notify_recording_pause)
                right = context.getString(R.string.notify_recording_stop)
            }
            1 -> {
                tips = context.getString(R.string.seedling_record_paused)
                left = context.getString(R.string.notify_recording_continue)
                right = context.getString(R.string.notify_recording_stop)
            }
            else -> {
                tips = context.getString(R.string.notify_recording_not_start)
                left = context.getString(R.string.notify_recording_close)
                right = context.getString(R.string.notify_recording_start)
            }
        }
        // Button labels go to bigView only; smallView shows just the tips and the time.
        bigView?.setTextViewText(R.id.tv_notify_record_tips, tips)
        smallView?.setTextViewText(R.id.tv_notify_record_tips, tips)
        bigView?.setTextViewText(R.id.btn_record_notify_left, left)
        bigView?.setTextViewText(R.id.btn_record_notify_right, right)
        postNotification()
    }

    fun setState(state: Int) {
        // The state is stored first because updateTexts reads it.
        this.recordState = state
        updateTexts()
    }

    fun onTimeUpdate(timeText: String, elapsedSeconds: Int) {
        // RemoteViews keep every queued action, so every 600 seconds (0, 600, 1200…) the views
        // are recreated to bound that list.
        if (elapsedSeconds % 600 == 0) {
            RecorderLog.debug("updateRecordingTime resetRemoteView")
            // Fresh views get new click intents from initRemoteViews; elapsedSeconds 1200 takes
            // this branch, 1201 takes the else branch.
            bigView = null
            notification = null
            initRemoteViews()
            // No style is set here, but the builder still holds any style set earlier by
            // applyCustomViews.
            notification = builder
                .setCustomContentView(smallView)
                .setCustomBigContentView(bigView)
                .build()
            // The time is written before the texts, and updateTexts does the post, so this branch
            // needs no separate postNotification.
            updateTime(timeText)
            updateTexts()
        } else {
            updateTime(timeText)
            postNotification()
        }
    }

    private fun updateTime(time: String) {
        // Does nothing until the views have been created.
        bigView?.setTextViewText(R.id.tv_notify_record_time, time)
        smallView?.setTextViewText(R.id.tv_notify_record_time, time)
    }
}
