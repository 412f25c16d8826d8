/*
 * Tests the visual voicemail service against a real IMAPS server that runs on localhost and holds
 * two carrier voicemails. The setup points the JVM's default TLS context at the server's own
 * certificate, so the service's secure connection succeeds. statusSms() plays the carrier's STATUS
 * SMS, answers the cellular network request with a validated network, then waits for the task to
 * finish. The sync's results are read back from the voicemail provider, the service's static set
 * of synced accounts and a journal kept in shared preferences.
 */
package com.peldenex.peldenex_proto

import android.content.ComponentName
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.provider.VoicemailContract.Voicemails
import android.telecom.PhoneAccountHandle
import android.os.PersistableBundle
import android.telephony.TelephonyManager
import android.telephony.VisualVoicemailService
import org.robolectric.shadow.api.Shadow
import android.telephony.VisualVoicemailSms
import app.callutil.VoicemailTestProvider
import app.telephony.NetworkWaiter
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetup
import jakarta.mail.Message
import jakarta.mail.Session
import jakarta.mail.internet.InternetAddress
import jakarta.mail.internet.MimeBodyPart
import jakarta.mail.internet.MimeMessage
import jakarta.mail.internet.MimeMultipart
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.ConscryptMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.net.NetworkCapabilities
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.io.File
import java.security.KeyStore
import java.util.Date
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class VvmServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The PKCS12 file is loaded from test resources; the server presents it, and the client trusts
     * it.
     */
    private val keystore = File(javaClass.getResource("/vvm/localhost.p12")!!.toURI())
    private lateinit var mailbox: GreenMail

    /** The carrier's voicemail box: an IMAPS server on this machine, with a certificate for localhost. */
    @Before
    fun mailbox() {
        // The same keystore serves two roles: the GreenMail properties make the server present it,
        // and the trust manager built from it becomes the JVM's default, so the service's TLS
        // handshake to localhost succeeds.
        System.setProperty("greenmail.tls.keystore.file", keystore.path)
        System.setProperty("greenmail.tls.keystore.password", "changeit")
        System.setProperty("greenmail.tls.key.password", "changeit")
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trust.init(KeyStore.getInstance("PKCS12").apply { keystore.inputStream().use { load(it, "changeit".toCharArray()) } })
        SSLContext.setDefault(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) })
        // Port 0 lets the server choose a free port. statusSms later reads that port back and
        // sends it in the SMS fields.
        mailbox = GreenMail(ServerSetup(0, "localhost", ServerSetup.PROTOCOL_IMAPS))
        mailbox.start()
        // The login is the mailbox number, which the STATUS SMS later sends as its user field
        // together with the same password.
        mailbox.setUser("vvm@carrier", "0612345678", "secret")
        // The two messages are sent 600 s apart. Each one has a text part and a 300-byte AMR
        // attachment, whose size the sync test checks later.
        for ((caller, sent) in listOf("0698765432" to 1_700_000_000_000, "0611111111" to 1_700_000_600_000)) {
            mailbox.getUserManager().getUser("0612345678").deliver(MimeMessage(null as Session?).apply {
                setFrom(InternetAddress("$caller@vvm.carrier"))
                addRecipient(Message.RecipientType.TO, InternetAddress("vvm@carrier"))
                subject = "voice mail"
                sentDate = Date(sent)
                setContent(MimeMultipart(MimeBodyPart().apply { setText("New message") },
                    MimeBodyPart().apply { setContent(ByteArray(300) { 7 }, "audio/amr"); fileName = "vm.amr" }))
            })
        }
    }

    @After
    fun closeMailbox() = mailbox.stop()

    /** The carrier's STATUS SMS with the account, as Telephony hands it to the service; waits for the task's end. */
    private fun statusSms(service: VvmService) {
        val task = task()
        val connectivity = shadowOf(context.getSystemService(ConnectivityManager::class.java))
        // Callbacks registered before the SMS are noted, so only the request made by this sync is
        // picked up below.
        val earlier = connectivity.networkCallbacks.toSet()
        val fields = Bundle().apply {
            putString("srv", "localhost"); putString("ipt", mailbox.imaps.port.toString())
            putString("u", "0612345678"); putString("pw", "secret"); putString("id", "17")
        }
        val account = PhoneAccountHandle(ComponentName("com.android.phone", "Telephony"), "sim1")
        val sms = VisualVoicemailSms.Builder().build()
        // The SMS fields give the server, port, user, password and an id, which the sync test
        // later finds among the synced numbers.
        shadowOf(sms).setPrefix("STATUS").setFields(fields).setPhoneAccountHandle(account).setMessageBody("//VVM:STATUS:st=R")
        service.onSmsReceived(task, sms)
        // The sync asks for the cellular network first; the network comes up, validated.
        fun cellularRequest() = connectivity.networkCallbacks.filterIsInstance<NetworkWaiter>().firstOrNull { it !in earlier }
        waitUntil(10_000) { cellularRequest() != null }
        val validated = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        // Only a network that reports the validated capability lets the sync go on.
        cellularRequest()!!.onCapabilitiesChanged(ShadowNetwork.newInstance(1), validated)
        waitUntil(10_000) { shadowOf(task).isFinished }
        // Once the task has finished, the request must be gone from the callbacks, which shows the
        // sync unregisters its network waiter.
        assertEquals("the cellular request is released", null, cellularRequest())
    }

    /**
     * The task is built by reflection with a Messenger on the main looper and task id 1; the
     * shadow records whether the service finished it.
     */
    private fun task() = ReflectionHelpers.callConstructor(VisualVoicemailService.VisualVoicemailTask::class.java,
        from(Messenger::class.java, Messenger(Handler(Looper.getMainLooper()))), from(Int::class.javaPrimitiveType, 1))

    @Test
    fun onceTheCellServiceIsUpOnlyTheCarriersVoicemailSmsReachTheService() {
        val account = PhoneAccountHandle(ComponentName("com.android.phone", "Telephony"), "sim1")
        val sim = Shadow.newInstanceOf(TelephonyManager::class.java)
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setTelephonyManagerForHandle(account, sim)
        // The carrier config's port is expected to become the SMS filter's destination port, with
        // the client prefix set alongside it.
        shadowOf(sim).setCarrierConfig(PersistableBundle().apply { putInt("vvm_port_number_int", 5499) })
        val task = task()
        Robolectric.buildService(VvmService::class.java).create().get().onCellServiceConnected(task, account)
        val filter = shadowOf(sim).visualVoicemailSmsFilterSettings
        assertEquals(listOf(5499, "//VVM"), listOf(filter.destinationPort, filter.clientPrefix))
        // Setting the filter is synchronous, so the task is already finished when
        // onCellServiceConnected returns.
        assertTrue(shadowOf(task).isFinished)
    }

    @Test
    fun aSyncInsertsTheNewVoicemailsWithTheirAudioAndSkipsThoseAlreadyThere() {
        VoicemailTestProvider.install()
        val audio = VoicemailTestProvider.audioWritten(context)
        // The existing row has the second caller's number in international form, dated 30 s after
        // that message was sent. The expected rows show that message is treated as already
        // present, and only the other caller's message is inserted.
        context.contentResolver.insert(Voicemails.CONTENT_URI, android.content.ContentValues().apply {
            put(Voicemails.NUMBER, "+33611111111"); put(Voicemails.DATE, 1_700_000_630_000); put(Voicemails.HAS_CONTENT, 1)
        })
        statusSms(Robolectric.buildService(VvmService::class.java).create().get())
        context.contentResolver.query(Voicemails.CONTENT_URI, arrayOf(Voicemails.NUMBER, Voicemails.HAS_CONTENT), null, null, "_id")!!.use {
            val rows = generateSequence { if (it.moveToNext()) it.getString(0) to it.getInt(1) else null }.toList()
            // Rows are sorted by _id, so the existing row comes first and the single new one
            // follows.
            assertEquals(listOf("+33611111111" to 1, "0698765432" to 1), rows)
        }
        // Audio row 2 is the inserted voicemail; its 300 bytes match the attachment exactly.
        assertEquals(300, audio.getValue(2L).size())
        assertTrue(VvmService.syncedNumbers.contains("17"))
        val journal = JSONArray(context.getSharedPreferences("vvm_journal", 0).getString("entries", "[]"))
        // The journal is a JSON array stored as a string, and its first entry records a successful
        // sync.
        assertEquals("sync_ok", journal.getJSONObject(0).getString("event"))
    }
}
