/*
 * Turns each incoming Firebase message into a breaking-news notification through
 * NotificationHelper. Missing values are filled from the data payload and then from fixed
 * defaults.
 */
package com.drarito.flexlanka360

import android.content.Context
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FlexLankaMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        handleIncomingMessage(this, message.data, message.notification?.title, message.notification?.body)
    }

    // Explicit title/body take precedence over the values in the data payload.
    fun handleIncomingMessage(
        context: Context,
        data: Map<String, String>,
        title: String?,
        body: String?
    ) {
        // If neither the notification nor the data carries a title, the app name is used.
        val notifTitle = title ?: data["title"] ?: context.getString(R.string.app_name)
        val notifBody = body ?: data["body"] ?: ""
        val articleUrl = data["url"] ?: "https://news-portal.example"
        val imageUrl = data["image_url"]

        // The millisecond clock modulo 100000 gives ids from 0 to 99999. For example,
        // 1700000123456 becomes 23456. Ids therefore repeat every 100 seconds.
        val notificationId = (System.currentTimeMillis() % 100000).toInt()

        NotificationHelper.showBreakingNewsNotification(
            context,
            notificationId,
            notifTitle,
            notifBody,
            articleUrl,
            imageUrl
        )
    }
}
