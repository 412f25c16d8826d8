// Stand-in for firebase-messaging's FirebaseMessagingService (Firebase cannot be had here): b
// handles one message intent.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun b(intent: Intent) {}
}
