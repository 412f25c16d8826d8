// Stand-in for the firebase_messaging plugin's work processor (invented name
// EncryptedPrefsBuilder: its service and handler), used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package prefs

class EncryptedPrefsBuilder(@JvmField val service: Any?, @JvmField val handler: Any?)
