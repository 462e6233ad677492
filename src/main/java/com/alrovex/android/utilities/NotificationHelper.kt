/*
 * Builds and posts a notification whose custom layout shows the given title and text, and whose
 * tap opens the given activity intent. On Android O and later, a high-importance channel named
 * after the app string is created before posting. Older versions get high priority, a transparent
 * colour and auto-cancel on the builder instead. Posting again with the same id replaces the
 * earlier notification.
 */
package com.alrovex.android.utilities

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.alrovex.android.R

class NotificationHelper {

    companion object {

        fun notifyNotif(id: Int, context: Context, title: String, text: String, intent: Intent) {
            val channelId = context.getString(R.string.app_name)
            // Every call uses request code 0, so with FLAG_UPDATE_CURRENT a later call overwrites
            // the extras of a pending intent still held by an earlier notification for an equal
            // intent (same action, data and component).
            val pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val builder = NotificationCompat.Builder(context, channelId)
            val contentView = RemoteViews(context.packageName, R.layout.custom_ui_notification).apply {
                setTextViewText(R.id.notifTitle, title)
                setTextViewText(R.id.notifDetail, text)
            }

            builder.setContentTitle(title).setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent).setContentText(text)
            builder.setContent(contentView)

            val notificationSoundUri = Settings.System.DEFAULT_NOTIFICATION_URI
            builder.setSound(notificationSoundUri)

            // On O and later, importance and sound come from the channel, so the channel must
            // exist before notify; creating an existing channel id again does not change its
            // importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH)
                channel.description = context.getString(R.string.app_name)
                notificationManager.createNotificationChannel(channel)
            } else {
                builder.setContentTitle(title).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setColor(
                        ContextCompat.getColor(
                            context,
                            android.R.color.transparent
                        )
                    ).setAutoCancel(true)
            }
            val incomingNotification: Notification = builder.build()
            notificationManager.notify(id, incomingNotification)
        }
    }
}
