// Stand-in for media-compat's subscription record (invented name SubscriptionEntry: its options),
// used by dead library code in src/main/java/app/task/TargetTask.java.
package media

import android.os.Bundle

class SubscriptionEntry(@JvmField val options: Bundle?)
