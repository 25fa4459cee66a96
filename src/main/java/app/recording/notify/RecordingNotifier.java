/*
 * Posts and refreshes the screen recording's completion notification and manages its three
 * notification channels, all through static state. showCompleteNotification builds the completion
 * notification, keeps its builder in a shared field and posts it under id 2002.
 * updateCompleteNotification later reposts that stored builder with the saved title and text, but
 * only if setRecording has not been called since the last cancelNotification. createChannels and
 * updateChannels set up the init, start and complete channels, and updateChannels deletes idle
 * ones so they are rebuilt from current names and importance.
 */
package app.recording.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;
import android.widget.RemoteViews;

import com.oplus.screenrecorder.FloatWindowComponentProvider;
import com.oplus.screenrecorder.floatwindow.R;
import com.oplus.screenrecorder.seedlingcard.JumpActivity;

import app.display.TagLogger;

import java.util.ArrayList;
import java.util.Objects;

public abstract class RecordingNotifier {
    /**
     * Builder of the last completion notification, kept so updateCompleteNotification can repost
     * it without needing the uri again.
     */
    private static Notification.Builder completeBuilder = null;
    private static TagLogger logger = TagLogger.create("RecordingNotifyManager");
    /**
     * Set by setRecording and cleared by cancelNotification; while true,
     * updateCompleteNotification does nothing.
     */
    private static boolean recording = false;

    public static void showCompleteNotification(Context context, Uri uri, String path, boolean lockTimeout) {
        // Clears notification 2001 and the recording flag first, so a later
        // updateCompleteNotification may repost this completion notification.
        cancelNotification(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // With lockTimeout the notification uses the custom small and big layouts with a share
        // button; otherwise it shows the plain saved title and the next-recording hint.
        if (lockTimeout) {
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
            addShareViews(builder, context, uri);
        } else {
            builder.setContentTitle(context.getString(R.string.notify_saved));
            builder.setContentText(context.getString(R.string.notification_recorder_next));
        }
        builder.setAutoCancel(true);
        // Priority 1 is PRIORITY_HIGH; the empty vibration pattern and null sound keep the alert
        // silent.
        builder.setPriority(1);
        builder.setVibrate(new long[0]).setSound(null);
        builder.setChannelId("complete_record_chanel_id");
        // Tapping the notification opens the gallery intent for the recorded uri;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0 and an equal
        // intent, so the tap targets the newest recording.
        PendingIntent activity = PendingIntent.getActivity(context, 0, FloatWindowComponentProvider.getStartGalleryIntent(context, uri), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setTicker("111");
        builder.setContentIntent(activity);
        // Stored before posting so updateCompleteNotification reposts this same notification under
        // the same id 2002.
        completeBuilder = builder;
        notificationManager.notify(2002, builder.build());
        logger.debug("complete notification info: uri = " + uri + " path = " + path);
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(2001);
        }
        recording = false;
    }

    public static void updateCompleteNotification(Context context) {
        // No repost without a stored builder, or while a new recording is in progress.
        if (completeBuilder != null && !recording) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                logger.error("notificationManager is null");
                return;
            }
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            if (activeNotifications != null && activeNotifications.length != 0) {
                for (StatusBarNotification statusBarNotification : activeNotifications) {
                    String channelId = statusBarNotification.getNotification().getChannelId();
                    // Any active notification on the complete or start channel triggers a repost;
                    // several matching notifications cause one repost per match.
                    if ("complete_record_chanel_id".equals(channelId) || "start_record_channel_id".equals(channelId)) {
                        logger.debug("notify completeNotification");
                        // Reposts id 2002 under the start channel with the plain saved title and
                        // text, replacing whatever that id currently shows.
                        notificationManager.notify(2002, completeBuilder.setContentTitle(context.getString(R.string.notify_saved)).setChannelId("start_record_channel_id").setContentText(context.getString(R.string.notification_recorder_next)).build());
                        // Restores the builder's channel so the next use of completeBuilder starts
                        // from the complete channel again.
                        completeBuilder.setChannelId("complete_record_chanel_id");
                    }
                }
                return;
            }
            logger.error("activeNotifications is null");
            return;
        }
        logger.error("sCompletedBuilder is null or isRecording");
    }

    private static void addShareViews(Notification.Builder builder, Context context, Uri uri) {
        RemoteViews bigViews = new RemoteViews("com.oplus.screenrecorder", R.layout.notify_record_complete_lock_timeout);
        RemoteViews smallViews = new RemoteViews("com.oplus.screenrecorder", R.layout.notify_record_complete_lock_timeout_small);
        // Quantity 6 selects the plural form and 6 is also passed as the format argument, so the
        // tip text shows the number 6.
        String quantityString = context.getResources().getQuantityString(R.plurals.screen_off_stop_tips, 6, 6);
        smallViews.setTextViewText(R.id.tv_notify_complete_tips, quantityString);
        bigViews.setTextViewText(R.id.tv_notify_complete_tips, quantityString);
        builder.setCustomContentView(smallViews);
        builder.setCustomBigContentView(bigViews);
        // Share button target: JumpActivity gets the uri as data, the jump_gallery_share extra and
        // read permission on that uri.
        Intent intent = new Intent(context, JumpActivity.class);
        intent.setPackage("com.oplus.screenrecorder");
        intent.setAction("oplus.intent.action.SCREEN_RECORDER_JUMP");
        intent.putExtra("jump_gallery_share", true);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Only the big layout gets the share click; the small layout shows just the tip text.
        bigViews.setOnClickPendingIntent(R.id.btn_record_notify_share, PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    private static boolean isChannelSupported() {
        return true;
    }

    public static void setRecording() {
        recording = true;
    }

    public static void createChannels(Context context) {
        if (context == null || !isChannelSupported()) {
            return;
        }
        // Importance 2, 3 and 4 are the platform's low, default and high levels, so the complete
        // channel alerts most prominently.
        createChannel("init_record_channel_id", context, 2);
        createChannel("start_record_channel_id", context, 3);
        createChannel("complete_record_chanel_id", context, 4);
    }

    public static void updateChannels(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channel ids of all currently posted notifications of this app; a channel found in this
        // list is left in place.
        ArrayList activeChannels = new ArrayList();
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        if (activeNotifications != null && activeNotifications.length > 0) {
            for (StatusBarNotification statusBarNotification : activeNotifications) {
                activeChannels.add(statusBarNotification.getNotification().getChannelId());
            }
        }
        logger.debug("updateNotificationChannel activeChannels:" + activeChannels.size());
        try {
            // Each channel is deleted only if it exists and no active notification uses it;
            // createChannels then recreates the deleted ones with the current names and
            // importance, while a channel still in use keeps its old settings.
            if (notificationManager.getNotificationChannel("init_record_channel_id") != null && !activeChannels.contains("init_record_channel_id")) {
                notificationManager.deleteNotificationChannel("init_record_channel_id");
            }
            if (notificationManager.getNotificationChannel("start_record_channel_id") != null && !activeChannels.contains("start_record_channel_id")) {
                notificationManager.deleteNotificationChannel("start_record_channel_id");
            }
            if (notificationManager.getNotificationChannel("complete_record_chanel_id") != null && !activeChannels.contains("complete_record_chanel_id")) {
                notificationManager.deleteNotificationChannel("complete_record_chanel_id");
            }
            createChannels(context);
        } catch (Exception e) {
            logger.error("updateNotificationChannel err:" + e.getMessage());
        }
    }

    private static void createChannel(String channelId, Context context, int importance) {
        logger.debug("createChannel channelId:" + channelId + " importance:" + importance);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel is never changed here; only a missing one is created.
        if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
            // Start channel gets the start name, init channel the default name, and any other id
            // the end name.
            String channelName = Objects.equals(channelId, "start_record_channel_id") ? context.getResources().getString(R.string.notification_channel_for_start) : Objects.equals(channelId, "init_record_channel_id") ? context.getResources().getString(R.string.notify_channel_name_default) : context.getResources().getString(R.string.notification_channel_for_end);
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            // A null sound makes the channel silent whatever its importance.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
            return;
        }
        logger.debug("createChannel notificationManager is null or channel exit");
    }

    public static boolean notificationsEnabled(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
    }
}
