/*
 * Holds one NFC adapter reference shared across the app; it stays null until something sets it.
 */
package app.device.util

import android.nfc.NfcAdapter

/** Shared device state: the NFC adapter that the NFC card reader mode is enabled on. */
object CommonUtils {
    @JvmField
    var nfcAdapter: NfcAdapter? = null
}
