// Stand-ins for Play services' ApiException (d5.d_2) and ResolvableApiException (d5.m_2) that
// app/mail/VoicemailUtils.kt builds from a Status; Play services cannot run here.
package d5

import com.google.android.gms.common.api.Status

open class d_2(@JvmField val status: Status) : Exception("${status.p}")

class m_2(status: Status) : d_2(status)
