/*
 * Posts a notification as soon as it is constructed. Tapping it opens MainActivity with the query
 * under extra "t" and the content under "c", and the notification then removes itself. On Android
 * O and later it first registers the "internet connected" channel with no sound, a green light and
 * no vibration.
 */
package pdf.anypdf.pdfsearcher.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import androidx.core.app.NotificationCompat
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.ui.activity.MainActivity

class ShowNotification(context: Context, query: String, content: String?) {
    private val CHANNEL_ID = "internet connected"

    init {
        val notifyIntent =
            Intent(context.applicationContext, MainActivity::class.java)
        notifyIntent.putExtra("t", query)
        notifyIntent.putExtra("c", content)
        // Request code 79 is fixed and FLAG_UPDATE_CURRENT is set, so each new notification reuses
        // the same pending intent and replaces its extras with the latest query and content.
        val notifyPendingIntent =
            PendingIntent.getActivity(
                context.applicationContext, 79, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle("See more PDF on - $query")
            .setContentText(content)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(notifyPendingIntent)
            .setAutoCancel(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "channel name"
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel =
                NotificationChannel(CHANNEL_ID, name, importance)
            builder.setChannelId(CHANNEL_ID)
            mChannel.setSound(null, null)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.GREEN
            mChannel.enableVibration(false)
            // channel settings only take effect if applied before the channel is registered
            notificationManager.createNotificationChannel(mChannel)
        }
        // Id 0 is fixed, so each new notification replaces the one shown before instead of adding
        // another.
        notificationManager.notify( /*ID of notification*/0, builder.build())
    }
}
