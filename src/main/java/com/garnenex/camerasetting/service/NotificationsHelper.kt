/*
 * Sets up the low-importance channel and builds the ongoing notification that the foreground
 * MediaControlService shows. The channel has to exist before the notification is posted, because
 * the builder names it only by CHANNEL_ID. Tapping the notification opens CloudBindingActivity.
 */
package com.garnenex.camerasetting.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.garnenex.camerasetting.R
import com.garnenex.camerasetting.page.CloudBindingActivity

/**
 * The channel and the ongoing notification of the foreground MediaControlService.
 */
object NotificationsHelper {
    /**
     * Both methods use this id, so the channel that is created and the one the notification is
     * posted to are the same.
     */
    private const val CHANNEL_ID = "media_control_service"

    fun createNotificationChannel(context: Context) {
        // IMPORTANCE_LOW shows the notification without sound, and creating the channel again with
        // the same id does not add a second channel.
        val channel = NotificationChannel(
            CHANNEL_ID,
            context.getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_LOW
        )
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }

    fun buildNotification(context: Context): Notification {
        // This uses request code 0 and FLAG_IMMUTABLE; the intent only opens the binding page.
        val intent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, CloudBindingActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        // setOngoing keeps the user from swiping the notification away while the service runs.
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.notification_text))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(intent)
            .setOngoing(true)
            .build()
    }
}
