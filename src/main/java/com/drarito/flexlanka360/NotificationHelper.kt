package com.drarito.flexlanka360

import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import java.net.URL

/**
 * The breaking-news notification channel and the notification for an incoming message.
 */
object NotificationHelper {
    const val CHANNEL_BREAKING_NEWS = "breaking_news"

    fun createNotificationChannels(context: Context) {
        val channel = NotificationChannelCompat.Builder(CHANNEL_BREAKING_NEWS, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName(context.getString(R.string.notification_channel_breaking_news))
            .build()
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }

    fun showBreakingNewsNotification(
        context: Context,
        notificationId: Int,
        title: String,
        body: String,
        articleUrl: String,
        imageUrl: String?
    ) {
        // A tap opens the app; the article's URL goes along as the "url" extra. A notification that
        // replaces another under the same id also replaces its tap's extra.
        val tapIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?.putExtra("url", articleUrl)
            ?.let {
                PendingIntent.getActivity(context, notificationId, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            }
        // Called off the main thread, so the picture loads here; one that fails leaves the text style.
        val picture = imageUrl?.let { runCatching { URL(it).openStream().use(BitmapFactory::decodeStream) }.getOrNull() }
        val notification = NotificationCompat.Builder(context, CHANNEL_BREAKING_NEWS)
            .setSmallIcon(R.drawable.ic_stat_breaking_news)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(picture?.let { NotificationCompat.BigPictureStyle().bigPicture(it) } ?: NotificationCompat.BigTextStyle().bigText(body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(tapIntent)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId, notification)
    }
}
