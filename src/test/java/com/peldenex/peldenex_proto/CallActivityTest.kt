/*
 * Exercises the in-call screen end to end against Robolectric fakes. TelecomTestCalls builds Call
 * objects whose actions are recorded by name in the telecom list. The in-call service receives
 * them through onCallAdded, and the activity is built from the very intent the service started.
 * Each test presses buttons or feeds Telecom, telephony, SMS, contacts or window-inset changes,
 * drains the main looper where work is posted, and checks the recorded actions, the views or the
 * shared preferences.
 */
package com.peldenex.peldenex_proto

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.ParcelUuid
import android.telecom.Call
import android.telecom.CallEndpoint
import android.telecom.TelecomManager
import android.telephony.SmsManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.EditText
import android.widget.TextView
import android.provider.Telephony
import android.telephony.*
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.CallDetailsBuilder
import app.telephony.CallManager
import app.telephony.CallOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class CallActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    private val calls = TelecomTestCalls(context)
    /**
     * Holds the names of the Telecom actions the calls received, in the order they happened; tests
     * compare it with whole lists.
     */
    private val telecom = calls.telecom
    private val service = calls.service()

    /**
     * Tests compare telecom with lists of only their own actions, so the calls are forgotten after
     * each test.
     */
    @After
    fun forgetCalls() = calls.forgetCalls()

    /** A call added by Telecom, and the call screen that the in-call service starts for it. */
    private fun screenFor(call: Call): CallActivity {
        service.onCallAdded(call)
        // nextStartedActivity is the intent the service launched for the added call. setup takes
        // the activity through create, start and resume, so its views are laid out and clickable.
        return Robolectric.buildActivity(CallActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
    }

    private fun active(number: String) = calls.call(number, Call.STATE_ACTIVE, Call.Details.DIRECTION_OUTGOING)

    private fun click(screen: Activity, id: Int) = screen.requireViewById<View>(id).performClick()

    private fun key(screen: Activity, grid: Int, key: String) {
        // Picks the button in the grid whose label equals key. first throws if no button has that
        // label, and a child that isn't a Button fails the cast.
        val keys = screen.requireViewById<ViewGroup>(grid)
        (0 until keys.childCount).map { keys.getChildAt(it) as android.widget.Button }.first { it.text == key }.performClick()
    }

    @Test
    fun aRingingCallIsAnsweredOrDeclinedFromTheScreen() {
        val screen = screenFor(calls.ringingCall("+33 6 12 34 56 78"))
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.incomingControls).visibility)
        click(screen, R.id.btnAnswer)
        click(screen, R.id.btnDecline)
        assertEquals(listOf("answerCall", "rejectCall"), telecom)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun declineWithATemplateTextsTheCallerAndDeclineLaterRemembersTheCallback() {
        // The templates sit in Flutter's shared preferences as a JSON array string under the
        // flutter.-prefixed key.
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
            .putString("flutter.reject_sms_templates", "[\"In a meeting.\"]").commit()
        val call = calls.ringingCall("+33 6 12 34 56 78")
        val screen = screenFor(call)
        click(screen, R.id.btnDeclineSms)
        // Item 0 of the dialog is the single template stored above.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The looper is drained so that the work the choice posted has run before the sent SMS is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val sms = shadowOf(context.getSystemService(SmsManager::class.java)).lastSentMultipartTextMessageParams
        assertEquals("In a meeting.", sms.parts.single())
        assertEquals(listOf("rejectCall"), telecom)
        // The first call is removed before the next one is added, so only the new call is ringing.
        service.onCallRemoved(call)

        val later = screenFor(calls.ringingCall("+33 6 99 88 77 66"))
        click(later, R.id.btnDeclineLater)
        // Decline later keeps the caller's number, spaces included, under callback_number in the
        // pending_actions preferences.
        assertEquals("+33 6 99 88 77 66", context.getSharedPreferences("pending_actions", 0).getString("callback_number", null))
    }

    @Test
    fun anActiveCallIsHeldResumedMutedAndHungUp() {
        val call = active("+33 6 12 34 56 78")
        val screen = screenFor(call)
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.activeControls).visibility)
        click(screen, R.id.btnHold)
        // Setting the state plays Telecom's confirmation of the hold. With the call now holding,
        // the same button sends unholdCall.
        shadowOf(call).setState(Call.STATE_HOLDING)
        click(screen, R.id.btnHold)
        click(screen, R.id.btnMute)
        click(screen, R.id.btnHangup)
        assertEquals(listOf("holdCall", "unholdCall", "mute", "disconnectCall"), telecom)
    }

    @Test
    fun theSpeakerButtonTogglesTwoRoutesAndOffersAPickerForMore() {
        // Each endpoint gets a fresh random id; only its type matters here.
        fun endpoint(type: Int) = CallEndpoint("e$type", type, ParcelUuid(UUID.randomUUID()))
        val screen = screenFor(active("+33 6 12 34 56 78"))
        service.onAvailableCallEndpointsChanged(listOf(endpoint(CallEndpoint.TYPE_EARPIECE), endpoint(CallEndpoint.TYPE_SPEAKER)))
        // With exactly an earpiece and a speaker available, the button switches the route at once,
        // with no dialog.
        click(screen, R.id.btnSpeaker)
        assertEquals(listOf("requestCallEndpointChange"), telecom)
        service.onAvailableCallEndpointsChanged(listOf(endpoint(CallEndpoint.TYPE_EARPIECE), endpoint(CallEndpoint.TYPE_SPEAKER),
            endpoint(CallEndpoint.TYPE_BLUETOOTH)))
        click(screen, R.id.btnSpeaker)
        // With a third, Bluetooth route, the button opens a picker instead. Choosing item 2 sends
        // one more endpoint change, two in all.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        assertEquals(2, telecom.count { it == "requestCallEndpointChange" })
    }

    @Test
    fun theKeypadSendsTonesToTheCall() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        click(screen, R.id.btnDtmf)
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.dtmfPanel).visibility)
        key(screen, R.id.dtmfKeys, "5")
        // The recorded list is the failure message, so a failure shows which actions were sent
        // instead.
        assertTrue(telecom.toString(), telecom.contains("playDtmfTone"))
    }

    @Test
    fun addCallDialsTheTypedNumber() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        click(screen, R.id.btnAddCall)
        // Each digit is a separate press on the add-call pad.
        for (digit in "0699") key(screen, R.id.addCallKeys, digit.toString())
        click(screen, R.id.btnAddCallDial)
        val placed = shadowOf(context.getSystemService(TelecomManager::class.java)).allOutgoingCalls.single()
        // The schemeSpecificPart of the tel URI is the number exactly as typed, with no
        // reformatting.
        assertEquals("0699", placed.address.schemeSpecificPart)
    }

    @Test
    fun theNoteTypedDuringTheCallBecomesItsDraft() {
        val call = active("+33 6 12 34 56 78")
        val screen = screenFor(call)
        screen.requireViewById<EditText>(R.id.callNoteInput).setText("Bring the contract")
        // No save button is pressed: the text change alone reaches the call's noteDraft in
        // CallManager.
        assertEquals("Bring the contract", CallManager.calls[call]!!.noteDraft)
    }

    @Test
    fun videoHandOffEndsTheCallThenOpensTheVideoApp() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        // The candidate list is set directly, so no contacts lookup runs. Its id 42 becomes the
        // contacts data URI checked below.
        screen.videoCandidates = listOf(CallOption(42L, "whatsapp", "WhatsApp video", "vnd.android.cursor.item/video"))
        click(screen, R.id.btnVideo)
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Advancing the main looper clock by a second lets delayed work run. By then the call is
        // disconnected and the video app has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf("disconnectCall"), telecom)
        val opened: Intent = shadowOf(context).nextStartedActivity
        assertEquals("content://com.android.contacts/data/42", opened.data.toString())
    }

    @Test
    fun theTimerCountsFromTheConnectTime() {
        val call = active("+33 6 12 34 56 78")
        // The connect time is 125 000 ms in the past. 125 s is 2 minutes 5 seconds, so the timer
        // must read 02:05.
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder(call.details).setConnectTimeMillis(System.currentTimeMillis() - 125_000).build())
        val screen = screenFor(call)
        // The looper is drained so the timer's posted update has run before the text is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("02:05", screen.requireViewById<TextView>(R.id.callTimer).text.toString())
    }

    @Test
    fun aSecondCallWaitsAndIsAnsweredFromTheWaitingControls() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        // A ringing call added while another is active shows the waiting controls on the same
        // screen once the looper runs.
        service.onCallAdded(calls.ringingCall("+33 6 99 88 77 66"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.requireViewById<View>(R.id.waitingControls).visibility)
        // Answering from the waiting controls sends only answerCall; the active call receives no
        // action.
        click(screen, R.id.btnWaitingAnswer)
        assertEquals(listOf("answerCall"), telecom)
    }

    @Test
    fun afterEndAndAnswerTheScreenNamesTheSecondCaller() {
        val first = active("+33 6 12 34 56 78")
        service.onCallAdded(first)
        // The controller is kept rather than the activity, so the next started intent can be
        // delivered with newIntent.
        val screen = Robolectric.buildActivity(CallActivity::class.java, shadowOf(context).nextStartedActivity).setup()
        val second = calls.ringingCall("+33 6 99 88 77 66")
        service.onCallAdded(second)
        // The second call's intent reaches the running screen as a new intent, yet the name shown
        // stays the first caller's.
        screen.newIntent(shadowOf(context).nextStartedActivity)
        val name = screen.get().requireViewById<TextView>(R.id.callerName)
        assertEquals("+33 6 12 34 56 78", name.text.toString())
        click(screen.get(), R.id.btnWaitingSwap)
        // Swap ends the active call before it answers the waiting one.
        assertEquals(listOf("disconnectCall", "answerCall"), telecom)
        service.onCallRemoved(first)
        shadowOf(Looper.getMainLooper()).idle()
        // Once Telecom removes the first call and the looper runs, the screen moves to the second
        // caller in both the name view and currentNumber.
        assertEquals("+33 6 99 88 77 66", name.text.toString())
        assertEquals("+33 6 99 88 77 66", screen.get().currentNumber)
    }

    @Test
    fun theLastSmsWithTheCallerIsPreviewed() {
        // The SMS is stored as 0612345678 while the call is +33 6 12 34 56 78, so the preview has
        // to match the number across both forms.
        givenSms(context, "0612345678", "See you at 5", Telephony.Sms.MESSAGE_TYPE_INBOX)
        val screen = screenFor(active("+33 6 12 34 56 78"))
        val preview = screen.requireViewById<TextView>(R.id.lastSmsPreview)
        // The preview is filled in later than setup, so the test waits for it to show.
        waitUntil { preview.visibility == View.VISIBLE }
        assertEquals("\ud83d\udcac \u2199 \u00ab See you at 5 \u00bb", preview.text.toString())
    }

    @Test
    fun theSignalIndicatorFollowsTheNetwork() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        // Before any signal report, the indicator is four dots.
        assertEquals("····", screen.requireViewById<TextView>(R.id.signalView).text.toString())
        click(screen, R.id.signalView)
        val strength = SignalStrength(CellSignalStrengthCdma(), CellSignalStrengthGsm(), CellSignalStrengthWcdma(),
            CellSignalStrengthTdscdma(), CellSignalStrengthLte(-80, -100, 10, 100, 20, 0), CellSignalStrengthNr())
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSignalStrength(strength)
        shadowOf(Looper.getMainLooper()).idle()
        // The indicator is the first level glyphs of ▂▄▆█, padded with dots to four. Level 3, for
        // example, shows ▂▄▆·.
        assertEquals("▂▄▆█".take(strength.level).padEnd(4, '·'), screen.requireViewById<TextView>(R.id.signalView).text.toString())
        // A level above 0 makes sure at least one bar is drawn, so the match can't be the empty
        // indicator again.
        assertTrue(strength.level > 0)
    }

    @Test
    fun mergeJoinsTheHeldCallIntoAConference() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        // A held second call gives merge two calls to join, and Telecom gets one conference
        // request.
        service.onCallAdded(calls.call("+33 6 99 88 77 66", Call.STATE_HOLDING, Call.Details.DIRECTION_OUTGOING))
        click(screen, R.id.btnMerge)
        assertEquals(listOf("conference"), telecom)
    }

    @Test
    fun theScreenKeepsClearOfTheSystemBars() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        val root = screen.requireViewById<View>(R.id.callRoot)
        root.dispatchApplyWindowInsets(WindowInsets.Builder()
            .setInsets(WindowInsets.Type.systemBars(), android.graphics.Insets.of(0, 24, 0, 48)).build())
        // The root takes the system bar insets, 24 at the top and 48 at the bottom, as its
        // padding, so content stays clear of the bars.
        assertEquals(listOf(24, 48), listOf(root.paddingTop, root.paddingBottom))
    }

    /** Declines a ringing caller addressed as "tu" with the one SMS template; the SMS sent. */
    private fun declineWithTheTemplateInTuForm(template: String): String {
        // The card is keyed by 612345678, the caller's digits after +33, and marks the caller as
        // addressed with tu.
        app.callutil.VoicemailHelper.callCards(context).edit().putString("612345678",
            org.json.JSONObject().put("name", "Alice").put("addressForm", "tu").toString()).commit()
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit()
            .putString("flutter.reject_sms_templates", org.json.JSONArray().put(template).toString()).commit()
        val screen = screenFor(calls.ringingCall("+33 6 12 34 56 78"))
        // The card must be read before declining, or the tu form could not be applied.
        waitUntil { screen.contactInfo != null }
        click(screen, R.id.btnDeclineSms)
        waitUntil { screen.cache.isNotEmpty() }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        return shadowOf(context.getSystemService(SmsManager::class.java)).lastSentMultipartTextMessageParams.parts.single()
    }

    @Test
    fun aCallerAddressedAsTuGetsTheTemplateInTheFamiliarForm() {
        assertEquals("Je suis en réunion, peux-tu m'envoyer un message ?",
            declineWithTheTemplateInTuForm("Je suis en réunion, pouvez-vous m'envoyer un message ?"))
    }

    @Test
    fun theOnDeviceModelIsDownloadedAndWritesTheFamiliarFormOfTheTemplate() {
        val model = com.google.android.gms.internal.mlkit_genai_prompt.GenAiEngine
        model.feature.status = com.google.mlkit.genai.common.FeatureStatus.DOWNLOADABLE
        // The model answers with the text after the last blank line of its prompt, with vous
        // turned into te and in capitals. Je vous écris après la réunion. therefore comes back as
        // JE TE ÉCRIS APRÈS LA RÉUNION., which proves the model wrote the SMS.
        model.answer = { prompt -> prompt.substringAfterLast("\n\n").replace("vous", "te").uppercase() }
        try {
            assertEquals("JE TE ÉCRIS APRÈS LA RÉUNION.", declineWithTheTemplateInTuForm("Je vous écris après la réunion."))
            // The feature starts as DOWNLOADABLE and ends AVAILABLE, so the screen downloaded the
            // model before asking it.
            assertEquals(com.google.mlkit.genai.common.FeatureStatus.AVAILABLE, model.feature.status)
        } finally {
            model.feature.status = com.google.mlkit.genai.common.FeatureStatus.UNAVAILABLE
            model.answer = { it }
        }
    }

    @Test
    fun theKeypadsDigitsClearOnLongPressAndAFlingDownClosesIt() {
        val screen = screenFor(active("+33 6 12 34 56 78"))
        click(screen, R.id.btnDtmf)
        key(screen, R.id.dtmfKeys, "7")
        val display = screen.requireViewById<TextView>(R.id.dtmfDisplay)
        assertEquals("7", display.text.toString())
        // A long press on the digits display clears what was typed.
        display.performLongClick()
        assertEquals("", display.text.toString())
        val panel = screen.requireViewById<View>(R.id.dtmfPanel)
        // The gesture goes down at y 100, moves through y 250 at 25 ms and lifts at y 400 at 50
        // ms. That is a 300 px downward fling in 50 ms, which closes the keypad once the looper
        // runs.
        val down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100f, 100f, 0)
        val up = android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 100f, 400f, 0)
        panel.dispatchTouchEvent(down)
        panel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 25, android.view.MotionEvent.ACTION_MOVE, 100f, 250f, 0))
        panel.dispatchTouchEvent(up)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, screen.dtmfOpen)
    }

    @Test
    fun typingANameInAddCallOffersTheMatchingContactsToDial() {
        // The contacts shadow answers this exact filter URI, built from the typed text bob.
        val lookup = android.net.Uri.withAppendedPath(android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, "bob")
        val contacts = RoboCursor()
        contacts.setColumnNames(listOf("display_name", "data1"))
        contacts.setResults(arrayOf(arrayOf<Any>("Bob Durand", "0698765432")))
        shadowOf(context.contentResolver).setCursor(lookup, contacts)
        val screen = screenFor(active("+33 6 12 34 56 78"))
        click(screen, R.id.btnAddCall)
        screen.requireViewById<EditText>(R.id.addCallSearch).setText("bob")
        val results = screen.requireViewById<ViewGroup>(R.id.addCallResults)
        // Each result row reads the name, two spaces, then the number.
        assertEquals("Bob Durand  0698765432", (results.getChildAt(0) as TextView).text.toString())
        // Tapping the row dials its number directly.
        results.getChildAt(0).performClick()
        val placed = shadowOf(context.getSystemService(TelecomManager::class.java)).allOutgoingCalls.single()
        assertEquals("0698765432", placed.address.schemeSpecificPart)
    }
}
