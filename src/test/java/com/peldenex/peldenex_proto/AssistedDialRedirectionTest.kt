/*
 * Drives AssistedDialRedirection through Robolectric's call redirection shadow. Each number is
 * placed as a tel URI through one SIM account. The main looper is drained so that the service's
 * answer lands. The recorded result then shows whether the call was rewritten or let through.
 */
package com.peldenex.peldenex_proto

import android.content.ComponentName
import android.net.Uri
import android.os.Looper
import android.telecom.PhoneAccountHandle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCallRedirectionService
import org.robolectric.shadows.ShadowCallRedirectionService.RedirectionResult.RedirectionResultType

@RunWith(RobolectricTestRunner::class)
class AssistedDialRedirectionTest {
    /**
     * One fixed account serves every placed call, so the tests vary only the number.
     */
    private val account = PhoneAccountHandle(ComponentName("com.android.phone", "Telephony"), "sim1")

    private fun place(number: String): ShadowCallRedirectionService.RedirectionResult {
        val service = Robolectric.buildService(AssistedDialRedirection::class.java).create().get()
        val shadow = Shadow.extract<ShadowCallRedirectionService>(service)
        shadow.placeCall(Uri.fromParts("tel", number, null), account, true)
        // The result is read only after the work queued on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        return shadow.redirectionResult.get()
    }

    @Test
    fun nationalNumberIsRewrittenToE164() {
        val result = place("06 12 34 56 78")
        assertEquals(RedirectionResultType.REDIRECT_CALL, result.redirectionResultType)
        // 06 12 34 56 78 loses its spaces and its leading 0 and gains +33. The URI string
        // percent-encodes the + as %2B.
        assertEquals("tel:%2B33612345678", result.redirectCallArgs.get().handle.toString())
    }

    @Test
    fun internationalAndServiceCodesGoOutUnmodified() {
        assertEquals(RedirectionResultType.PLACE_CALL_UNMODIFIED, place("+33612345678").redirectionResultType)
        assertEquals(RedirectionResultType.PLACE_CALL_UNMODIFIED, place("*#06#").redirectionResultType)
    }
}
