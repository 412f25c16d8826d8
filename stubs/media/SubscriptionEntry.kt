// Stand-in for media-compat's subscription record (invented name SubscriptionEntry: its options),
// used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package media

import android.os.Bundle

class SubscriptionEntry(@JvmField val options: Bundle?)
