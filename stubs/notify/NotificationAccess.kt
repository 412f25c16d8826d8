// Stand-in for androidx.core's NotificationManagerCompat (invented name NotificationAccess: its
// platform manager), used by dead library code in src/main/java/app/util2/AppHelper.kt.
package notify

import android.app.NotificationManager
import android.content.Context

class NotificationAccess(context: Context) {
    @JvmField val manager: NotificationManager = context.getSystemService(NotificationManager::class.java)!!
}
