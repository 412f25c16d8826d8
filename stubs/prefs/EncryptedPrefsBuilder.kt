// Stand-in for the firebase_messaging plugin's work processor (invented name
// EncryptedPrefsBuilder: its service and handler), used by dead library code in src/main/java/app/task/TargetTask.java.
package prefs

class EncryptedPrefsBuilder(@JvmField val service: Any?, @JvmField val handler: Any?)
