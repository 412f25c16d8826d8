/*
 * Dispatches broadcasts whose extras carry type command by the value of the command extra, with
 * the number extra as the target of every branch. Call branches act through CallManager. The SMS
 * branches send through MissedCallNotifier and hand the number to SmsThreadSync. open_contact
 * posts a notification whose tap goes back through CallActionReceiver. Missing extras or an
 * unknown command do nothing.
 */
package com.peldenex.peldenex_proto

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.util.Log
import app.callutil.VoicemailHelper
import java.util.Locale
import android.app.Notification
import app.io.SqlOperation
import sms.SmsThreadSync
import app.telephony.CallManager
import app.telephony.MissedCallNotifier

/**
 * Exécute les commandes reçues par broadcast (`type=command`) : répondre, raccrocher, rejeter,
 * composer, envoyer un SMS, rapatrier un fil SMS ou notifier l'ouverture d'une fiche contact.
 */
class CommandReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val data = intent.extras ?: return
        if (data.getString("type") != "command") return
        // A missing number becomes an empty string, which every branch treats as having no sender.
        val sender = data.getString("number") ?: ""
        val command = data.getString("command") ?: ""
        when (command) {
            // Affiche une notification qui ouvre la fiche du contact (ou l'écran d'accueil) d'un appui.
            "open_contact" -> {
                var name = data.getString("title") ?: ""
                var message = data.getString("note") ?: ""
                val notificationManager = context.getSystemService(NotificationManager::class.java)
                // The channel is created only once, so its name and description keep the locale in
                // force at creation and are not updated afterwards.
                if (notificationManager != null && notificationManager.getNotificationChannel("pc_push") == null) {
                    // The app locale is the flutter.app_locale entry of the Flutter shared
                    // preferences. A null or blank tag keeps the receiver's own context and so the
                    // system locale.
                    val channelLocaleTag = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                        .getString("flutter.app_locale", null)
                    val channelLocale = if (channelLocaleTag != null && !channelLocaleTag.isBlank()) Locale(channelLocaleTag) else null
                    val channelContext: Context = if (channelLocale == null) {
                        context
                    } else {
                        val configuration = Configuration(context.resources.configuration)
                        configuration.setLocale(channelLocale)
                        context.createConfigurationContext(configuration)
                    }
                    val channel = NotificationChannel(
                        "pc_push",
                        channelContext.getString(R.string.pc_push_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                    channel.description = channelContext.getString(R.string.pc_push_channel_desc)
                    notificationManager.createNotificationChannel(channel)
                }
                val localeTag = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    .getString("flutter.app_locale", null)
                val locale = if (localeTag != null && !localeTag.isBlank()) Locale(localeTag) else null
                val localizedContext: Context = if (locale == null) {
                    context
                } else {
                    val configuration = Configuration(context.resources.configuration)
                    configuration.setLocale(locale)
                    context.createConfigurationContext(configuration)
                }
                // A blank sender skips the lookup, so only the received title or the fallbacks can
                // name the notification.
                val contact = if (!sender.isBlank()) VoicemailHelper.lookupContactCard(context, sender) else null
                // Le nom du contact connu prime sur le titre reçu.
                if (contact != null && contact.identified && !contact.name.isBlank()) {
                    name = contact.name
                } else if (name.isBlank()) {
                    // Example: no identified contact, an empty title and sender 123 give the title
                    // 123. With no sender either, the title is the localized pc_push_title.
                    name = if (!sender.isBlank()) sender else localizedContext.getString(R.string.pc_push_title)
                }
                if (message.isBlank()) {
                    message = localizedContext.getString(R.string.pc_push_title)
                }
                // The target string, contact:<number> or home, is what CallActionReceiver receives
                // in the target extra when the notification is tapped.
                val target = if (!sender.isBlank()) "contact:" + sender else "home"
                val openIntent = Intent(context, CallActionReceiver::class.java)
                    .setAction("com.peldenex.peldenex_proto.OPEN_TARGET")
                    .putExtra("target", target)
                // Request code 7 with FLAG_UPDATE_CURRENT means each new push reuses the same
                // PendingIntent and overwrites its target extra. FLAG_IMMUTABLE forbids later
                // changes by whoever fires it.
                val contentIntent = PendingIntent.getBroadcast(
                    context,
                    7,
                    openIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                val builder = Notification.Builder(context, "pc_push")
                builder.setSmallIcon(android.R.drawable.stat_notify_sync_noanim)
                builder.setContentTitle(name)
                builder.setContentText(message)
                val style = Notification.BigTextStyle()
                style.bigText(message)
                builder.setStyle(style)
                builder.setSubText(localizedContext.getString(R.string.pc_push_title))
                builder.setAutoCancel(true)
                builder.setContentIntent(contentIntent)
                val notification = builder.build()
                try {
                    // The fixed id 4646 with a null tag makes each push replace the previous one.
                    // A null manager skips posting, and a SecurityException is dropped.
                    notificationManager?.notify(null, 4646, notification)
                } catch (e: SecurityException) {
                }
            }
            "answer" -> {
                // Speaker is requested only when the speaker extra is exactly "1". With no ringing
                // call, nothing happens and no delayed switch is posted.
                val useSpeaker = data.getString("speaker") == "1"
                CallManager.findRingingCall()?.apply {
                    answer(VideoProfile.STATE_AUDIO_ONLY)
                    if (useSpeaker) Handler(Looper.getMainLooper()).postDelayed({ CallManager.switchToSpeaker() }, 800)
                }
            }
            "reject" -> {
                val smsBody = data.getString("body") ?: ""
                val call = CallManager.findRingingCall()
                // The number is read from the call's handle before the call is rejected, and stays
                // empty when no call is ringing.
                val number = call?.details?.handle?.schemeSpecificPart ?: ""
                // false with a null message rejects without Telecom's own text reply. Any SMS goes
                // through MissedCallNotifier instead.
                call?.reject(false, null)
                if (!smsBody.isBlank() && !number.isBlank()) {
                    MissedCallNotifier.sendRejectSms(context, number, smsBody)
                }
            }
            "hangup" -> CallManager.hangUp()
            "dial" -> {
                if (sender.isBlank()) return
                val telecom = context.getSystemService(TelecomManager::class.java) ?: return
                try {
                    // The number is normalized the same way as in call redirection before Telecom
                    // places it, with an empty extras bundle.
                    val num = SqlOperation.normalizePhoneNumber(context, sender)
                    telecom.placeCall(Uri.fromParts("tel", num, null), Bundle())
                } catch (e: SecurityException) {
                    Log.w("PhoneCRMcmd", "placeCall refusé (permission/rôle dialer)", e)
                }
            }
            "sms" -> {
                val body = data.getString("body") ?: ""
                // The thread report is requested only when sendRejectSms returns true. It passes
                // 3000L, where sms_thread_pull passes 0L.
                if (!sender.isBlank() && !body.isBlank() && MissedCallNotifier.sendRejectSms(context, sender, body)) {
                    SmsThreadSync.reportSmsEvent(3000L, context, sender)
                }
            }
            "sms_thread_pull" -> {
                // Runs even with a blank number, which is passed on as an empty string.
                SmsThreadSync.reportSmsEvent(0L, context, sender)
            }
        }
    }
}
