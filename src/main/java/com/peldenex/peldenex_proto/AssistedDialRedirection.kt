/*
 * Telecom calls onPlaceCall for each outgoing call. The number is run through
 * SqlOperation.normalizePhoneNumber, and the call is redirected only when that gives a different,
 * non-empty number. Every path, failures included, ends in placeCallUnmodified or redirectCall.
 */
package com.peldenex.peldenex_proto

import android.net.Uri
import android.telecom.CallRedirectionService
import android.telecom.PhoneAccountHandle
import android.util.Log
import app.io.SqlOperation

/**
 * Redirection des appels sortants passés hors de l'app : un numéro `tel:` est réécrit au format
 * E.164 quand la normalisation le modifie ; sinon l'appel part tel quel.
 */
class AssistedDialRedirection : CallRedirectionService() {
    override fun onPlaceCall(handle: Uri, initialPhoneAccount: PhoneAccountHandle, allowInteractiveResponse: Boolean) {
        try {
            // Only tel: URIs are examined. Any other scheme, or a null scheme-specific part,
            // becomes an empty string and the call goes out untouched.
            val rawUri = if (handle.scheme == "tel") handle.schemeSpecificPart ?: "" else ""
            if (rawUri.isEmpty()) {
                placeCallUnmodified()
                return
            }
            // Normalise le numéro au format international (E.164).
            val converted = SqlOperation.normalizePhoneNumber(this, rawUri)
            if (converted.isEmpty() || converted == rawUri) {
                placeCallUnmodified()
                return
            }
            Log.i("PeldeNex.Redirect", "Appel hors app réécrit en E.164 (assisté)")
            // false skips user confirmation, and the initial phone account is kept.
            redirectCall(Uri.fromParts("tel", converted, null), initialPhoneAccount, false)
        } catch (e: Exception) {
            try {
                placeCallUnmodified()
            } catch (e: Exception) {
            }
        }
    }
}
