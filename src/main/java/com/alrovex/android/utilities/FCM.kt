/*
 * Receives Firebase Cloud Messaging callbacks: a refreshed registration token is saved under "fcm"
 * through AppController.editor. Each incoming message is shown through NotificationHelper with an
 * Intent that opens MainActivity. The notification and data payloads are handled separately, so a
 * message carrying both raises two notifications.
 */
package com.alrovex.android.utilities

import android.content.Intent
import android.util.Log
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCM : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        AppController.editor.putString("fcm", token).apply()
    }


    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val from = remoteMessage.from!!
        Log.e("test", "from:$from")
        var intent = Intent(applicationContext, MainActivity::class.java)
        if (remoteMessage.notification != null)
            NotificationHelper.notifyNotif(
                1,
                applicationContext,
                remoteMessage.notification!!.title!!,
                remoteMessage.notification!!.body!!, intent
            )

        if (remoteMessage.data.isNotEmpty()) {
            Log.e("test", "Message data payload: " + remoteMessage.data)
            val title = remoteMessage.data["title"]!!
            val subtitle = remoteMessage.data["subtitle"]!!
            // Seconds since epoch, used as a distinct notification id
            val id = System.currentTimeMillis() / 1000
            // Dividing milliseconds by 1000 gives whole seconds, so two data messages arriving
            // within the same second get the same id.
            NotificationHelper.notifyNotif(
                id.toInt(),
                applicationContext,
                title,
                subtitle, intent
            )
        }

        if (remoteMessage.notification != null) {
            Log.e("test", "Message Notification Body: " + remoteMessage.notification!!.title)
        }
    }
}
