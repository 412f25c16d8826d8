/*
 * Listens for Telecom's show-missed-calls broadcast and logs the count it carries.
 */
package com.peldenex.peldenex_proto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import app.telephony.MissedCallNotifier

/**
 * Reçoit le signal Telecom d'affichage des appels manqués et rafraîchit nos notifications de
 * manqués quand le compteur retombe à zéro.
 */
class MissedCallsRelay : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    if (intent.action != "android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION") return
    // -1 quand l'extra est absent.
    val extraCount = intent.getIntExtra("android.telecom.extra.NOTIFICATION_COUNT", -1)
    Log.i("PeldeNex.Missed", "manqués relayés par Telecom : count=" + extraCount)
    // Only an explicit count of 0 triggers the refresh. An absent extra (-1) or a positive count
    // is just logged.
    if (extraCount == 0) MissedCallNotifier.notifierFallback.refreshMissedNotifications(context)
  }
}
