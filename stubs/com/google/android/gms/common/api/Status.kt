// Stand-in for Play services' Status (status code p, resolution X) that the Task helper in
// app/mail/VoicemailUtils.kt reads; Play services cannot run here.
package com.google.android.gms.common.api

import android.app.PendingIntent

class Status(@JvmField val p: Int, @JvmField val X: PendingIntent?)
