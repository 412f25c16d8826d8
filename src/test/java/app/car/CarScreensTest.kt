/*
 * These Robolectric tests connect a car session from CarScreensService and drive its screen stack.
 * The home grid opens the day brief, follow-ups, contacts, search and voicemail screens, whose
 * templates are read back and whose actions are clicked to check calls, toasts, speech and the
 * voicemail player. Every test starts from two saved call cards. The announce flags and the
 * playback state outlive the test instance, so they are reset after each test to keep one case
 * from leaking into the next.
 */
package app.car

import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.car.app.connection.CarConnection
import androidx.lifecycle.MutableLiveData
import com.peldenex.peldenex_proto.InCallServiceImpl
import android.telecom.TelecomManager
import org.robolectric.shadows.ShadowTextToSpeech
import androidx.car.app.AppManager
import androidx.car.app.Screen
import androidx.car.app.ScreenManager
import androidx.car.app.model.GridItem
import androidx.car.app.model.GridTemplate
import androidx.car.app.model.ListTemplate
import androidx.car.app.model.MessageTemplate
import androidx.car.app.model.Row
import androidx.car.app.model.SearchTemplate
import app.callutil.VoicemailHelper
import app.callutil.VoicemailTestProvider
import androidx.car.app.model.LongMessageTemplate
import androidx.car.app.model.PaneTemplate
import com.peldenex.peldenex_proto.car.VoicemailPlayerService
import com.peldenex.peldenex_proto.car.CarScreensService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CarScreensTest {
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var screens: ScreenManager

    @Before
    fun cardsAndTheCarApp() {
        // The first card has a company and one task; the second has a company and no tasks. The
        // follow-up, contact, search and brief expectations depend on exactly these two cards.
        VoicemailHelper.callCards(context).edit()
            .putString("612345678", JSONObject().put("name", "Alice Martin").put("number", "+33612345678")
                .put("company", "Acme").put("tasks", JSONArray().put("Send the quote")).toString())
            .putString("698877665", JSONObject().put("name", "Bob Durand").put("number", "+33698877665")
                .put("company", "Zeta").toString())
            .commit()
        val session = Robolectric.buildService(CarScreensService::class.java).create().get().connect()
        // Once connected, the home grid is the top screen, which the tests read without
        // navigating.
        screens = session.carContext.getCarService(ScreenManager::class.java)
    }

    @After
    fun leaveTheCar() {
        VoicemailReader.ringAnnounce = false
        VoicemailReader.incomingCallAnnounce = false
        CarStateHolder.setState(PlaybackState())
    }

    private fun top(): Screen = screens.getTop()!!

    /**
     * The index follows the grid order checked in homeGridOffersTheFiveScreens: 0 opens the day
     * brief, 1 the follow-ups, 3 the search and 4 the voicemail.
     */
    private fun openHomeItem(index: Int) {
        val grid = top().d() as GridTemplate
        (grid.singleList!!.getItems()[index] as GridItem).onClickDelegate!!.performClick()
    }

    /**
     * Every item is cast to Row, so this only suits list screens whose items are all rows.
     */
    private fun rows(): List<Row> = (top().d() as ListTemplate).singleList!!.getItems().map { it as Row }

    @Test
    fun homeGridOffersTheFiveScreens() {
        val grid = top().d() as GridTemplate
        assertEquals(listOf("Day brief", "Follow-ups", "Contacts", "Search", "Voicemail"),
            grid.singleList!!.getItems().map { (it as GridItem).title.toString() })
    }

    @Test
    fun followUpsListCardsWithTasksAndCallFromTheCar() {
        openHomeItem(1)
        val rows = rows()
        // The second card has neither tasks nor a reminder, so the first card is the only
        // follow-up, with its task as the row text.
        assertEquals(listOf("Alice Martin"), rows.map { it.title.toString() })
        assertEquals("Send the quote", rows[0].texts[0].toString())
        // Clicking the row dials the card's number through TelecomManager, which the shadow
        // records, and shows a toast naming the contact.
        rows[0].onClickDelegate!!.performClick()
        val telecom = shadowOf(context.getSystemService(TelecomManager::class.java))
        assertEquals("+33612345678", telecom.allOutgoingCalls.single().address.schemeSpecificPart)
        assertTrue(top().p.getCarService(AppManager::class.java).lastToast.toString().contains("Alice Martin"))
    }

    @Test
    fun contactsAreSortedByNameWithTheirCompany() {
        openHomeItem(2)
        // Names sort alphabetically, each with its company as the row text.
        assertEquals(listOf("Alice Martin" to "Acme", "Bob Durand" to "Zeta"),
            rows().map { it.title.toString() to it.texts[0].toString() })
    }

    @Test
    fun searchKeepsContactsMatchingTheQuery() {
        openHomeItem(3)
        (top().d() as SearchTemplate).callback.onSearchTextChanged("zeta")
        // The lower-case query zeta finds the second card through its company Zeta, so the company
        // is matched here without regard to case.
        val hits = (top().d() as SearchTemplate).itemList!!.getItems().map { (it as Row).title.toString() }
        assertEquals(listOf("Bob Durand"), hits)
    }

    @Test
    fun dayBriefNamesTheCountsAndTheCallsToReturn() {
        openHomeItem(0)
        val brief = top().d() as MessageTemplate
        // The single task on the first card gives one open task. The message is passed as the
        // assertion text so that a failure shows it.
        assertTrue(brief.message.toString(), brief.message.toString().contains("1 open task"))
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        // Success is reported to the engine's init listener here, after which the brief's text is
        // expected as the last spoken text.
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        assertEquals(brief.message.toString(), shadowOf(tts).lastSpokenText)
    }

    @Test
    fun voicemailListOpensThePaneWhoseListenStartsThePlayer() {
        VoicemailTestProvider.install()
        // The voicemail is unread, and its number matches the first card, which supplies the row's
        // name.
        val id = VoicemailTestProvider.add(context, "+33612345678", "Call me back about the quote")
        openHomeItem(4)
        val row = rows().single()
        assertEquals("\u25cf Alice Martin", row.title.toString())
        row.onClickDelegate!!.performClick()
        val pane = (top().d() as PaneTemplate).pane!!
        // Listen is picked by its title among the pane's actions.
        pane.actions.first { it.getTitle().toString() == "Listen" }.getOnClickDelegate()!!.performClick()
        // The player is a started service, so the shadow's next started service exposes its action
        // and the voicemail id extra.
        val started = shadowOf(context).nextStartedService
        assertEquals(VoicemailPlayerService::class.java.name, started.component!!.className)
        assertEquals("com.peldenex.peldenex_proto.VM_PLAY", started.action)
        assertEquals(id, started.getLongExtra("id", 0L))
    }

    @Test
    fun transcriptScreenShowsTheVoicemailText() {
        VoicemailTestProvider.install()
        VoicemailTestProvider.add(context, "+33612345678", "Call me back about the quote")
        openHomeItem(4)
        // The pane's action strip holds exactly one action, and that action opens the transcript.
        rows().single().onClickDelegate!!.performClick()
        (top().d() as PaneTemplate).actionStrip!!.getActions().single().getOnClickDelegate()!!.performClick()
        val transcript = top().d() as LongMessageTemplate
        assertEquals("Call me back about the quote", transcript.message.toString())
        assertEquals("Alice Martin", transcript.title.toString())
        transcript.actions.single().getOnClickDelegate()!!.performClick()
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        shadowOf(tts).onInitListener.onInit(TextToSpeech.SUCCESS)
        // Idling the main looper runs the work posted after init, so the spoken text is in place
        // before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Call me back about the quote", shadowOf(tts).lastSpokenText)
    }

    @Test
    fun voicemailListFollowsThePlayer() {
        VoicemailTestProvider.install()
        val id = VoicemailTestProvider.add(context, "+33612345678", null)
        openHomeItem(4)
        // The invalidation count taken before the state change lets the test see that the list
        // redrew itself.
        val before = top().invalidations
        // A playback state naming this voicemail's id must invalidate the list and change the
        // prefix in front of the contact's name.
        CarStateHolder.setState(PlaybackState(id, "Alice Martin", true, false))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(top().invalidations > before)
        assertEquals("\u25b6 Alice Martin", rows().single().title.toString())
    }

    @Test
    fun carScreensAndAProjectedConnectionMarkTheCarAsProjected() {
        // Creating the car screens service in the setup has already turned ring announcements on.
        assertTrue(VoicemailReader.ringAnnounce)
        // The car session's connection type is then pushed as projection. Idling delivers it to
        // the observers, after which incoming calls are announced too.
        Robolectric.buildService(InCallServiceImpl::class.java).create()
        (VoicemailReader.carSession!!.type as MutableLiveData<Int>).value = CarConnection.CONNECTION_TYPE_PROJECTION
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(VoicemailReader.incomingCallAnnounce)
    }

    @Test
    fun emptyStatesOfTheBriefTheSearchAndAGoneVoicemail() {
        // With no cards at all, the brief, the search and the voicemail pane show their
        // empty-state texts.
        VoicemailHelper.callCards(context).edit().clear().commit()
        openHomeItem(0)
        assertEquals("Nothing to report.", (top().d() as MessageTemplate).message.toString())
        // Popping returns to the home grid so the next item can be opened from it.
        screens.pop()
        openHomeItem(3)
        // An empty query and a query that matches nothing show different empty messages.
        assertEquals("Type a name", (top().d() as SearchTemplate).itemList!!.getNoItemsMessage().toString())
        (top().d() as SearchTemplate).callback.onSearchTextChanged("zzz")
        assertEquals("No results", (top().d() as SearchTemplate).itemList!!.getNoItemsMessage().toString())
        // Id 99 was never added, so the pane shows a single row saying the voicemail is gone.
        screens.a(VoicemailPaneScreen(top().p, 99L))
        assertEquals("This voicemail is no longer available", (top().d() as PaneTemplate).pane!!.rows.single().title.toString())
    }

    @Test
    fun followUpsWithMoreOpenTasksComeFirstAndAReminderAloneCounts() {
        // One new card has only a reminder and the other has two tasks. The list orders by
        // open-task count, 2 then 1, and the reminder alone still lists its card, with the
        // reminder as the row text.
        VoicemailHelper.callCards(context).edit()
            .putString("611111111", JSONObject().put("name", "Carla").put("number", "0611111111").put("reminder", "Birthday").toString())
            .putString("622222222", JSONObject().put("name", "Dan").put("number", "0622222222")
                .put("tasks", JSONArray().put("Invoice").put("Contract")).toString())
            .commit()
        openHomeItem(1)
        assertEquals(listOf("Dan" to "Invoice", "Alice Martin" to "Send the quote", "Carla" to "Birthday"),
            rows().map { it.title.toString() to it.texts[0].toString() })
    }
}
