/*
 * Tests the home-screen widgets against one shared fixture: a call card with an open task, and one
 * missed call from the same number in spaced form. Each widget is created through the shadow
 * AppWidgetManager, then its inflated views are read or clicked. The dash, file and brief widgets
 * are expected to combine the missed call and the card's task. The broadcast receiver is checked
 * both for opening a task and for refusing to dial a blank number.
 */
package com.peldenex.peldenex_proto

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.telecom.TelecomManager
import android.view.View
import android.widget.TextView
import app.callutil.VoicemailHelper
import app.telephony.MissedCallNotifier
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The shadow manager creates widgets and returns their inflated views, so providers run as
     * they would on a device.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))

    @Before
    fun aCardWithATaskAndAMissedCall() {
        // The card is keyed by the suffix, while the missed call uses a spaced international
        // number; the tests expect the two to be matched.
        VoicemailHelper.callCards(context).edit().putString("612345678", JSONObject().put("name", "Alice Martin")
            .put("number", "+33612345678").put("tasks", JSONArray().put("Send the quote")).toString()).commit()
        // The missed call is recorded before every test, so each widget starts with exactly one.
        MissedCallNotifier.notifyMissedCall(context, "+33 6 12 34 56 78")
    }

    private fun text(view: View, id: Int) = view.requireViewById<TextView>(id).text.toString()

    @Test
    fun homeWidgetCallsBackTheFirstMissedCaller() {
        val view = widgets.getViewFor(widgets.createWidget(MakitsoWidgetProvider::class.java, R.layout.widget_home))
        assertEquals("Alice Martin", text(view, R.id.homeName))
        // The click's pending intent is delivered asynchronously, so the looper is idled before
        // the outgoing call is checked.
        view.requireViewById<View>(R.id.homeCall).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val telecom = shadowOf(context.getSystemService(TelecomManager::class.java))
        // The call dials the number exactly as it was missed, spaces included, not the card's
        // stored form.
        assertEquals("+33 6 12 34 56 78", telecom.allOutgoingCalls.single().address.schemeSpecificPart)
    }

    @Test
    fun dashWidgetCountsMissedCallsAndTasksAndHidesVoicemails() {
        val view = widgets.getViewFor(widgets.createWidget(MakitsoDashWidgetProvider::class.java, R.layout.widget_dash))
        // The missed-call counter reads one, and the voicemail counter is hidden rather than
        // showing zero.
        assertEquals("\u2199 1", text(view, R.id.countMissed))
        assertEquals(View.GONE, view.requireViewById<View>(R.id.countVm).visibility)
        view.requireViewById<View>(R.id.countTasks).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tasks", shadowOf(context).nextStartedActivity.getStringExtra("target"))
    }

    @Test
    fun fileWidgetListsTheCallThenTheTask() {
        widgets.createWidget(MakitsoFileWidgetProvider::class.java, R.layout.widget_file)
        // The row factory is taken from the widget's service; onDataSetChanged must run first, or
        // count and rows reflect no data.
        val factory = Robolectric.buildService(FileWidgetService::class.java).create().get().onGetViewFactory(Intent())
        factory.onDataSetChanged()
        // Two rows are expected: the missed call at index 0, then the card's task at index 1.
        assertEquals(2, factory.count)
        // getViewAt returns RemoteViews, so apply inflates them before their text can be read.
        val task = factory.getViewAt(1).apply(context, null)
        assertEquals("Alice Martin", text(task, R.id.rowName))
        assertEquals("Send the quote", text(task, R.id.rowSub))
        assertEquals("✓", text(task, R.id.rowAction))
    }

    @Test
    fun briefWidgetShowsTheDayBrief() {
        val view = widgets.getViewFor(widgets.createWidget(MakitsoBriefWidgetProvider::class.java, R.layout.widget_brief))
        assertTrue(text(view, R.id.briefText), text(view, R.id.briefText).contains("Alice Martin"))
    }

    @Test
    fun rowTapsOpenTheTaskAndABlankNumberIsNotDialled() {
        // Both taps use the widget's explicit action on the receiver, and they differ only in op
        // and its extras.
        val tap = Intent(context, WidgetActionReceiver::class.java).setAction("com.peldenex.peldenex_proto.WIDGET_ACTION")
        context.sendBroadcast(Intent(tap).putExtra("op", "task").putExtra("taskId", 3L))
        context.sendBroadcast(Intent(tap).putExtra("op", "call").putExtra("number", " "))
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(context).nextStartedActivity
        assertEquals("tasks", opened.getStringExtra("target"))
        assertEquals(3L, opened.getLongExtra("taskId", 0L))
        // The blank number, a single space, must not reach Telecom, so no outgoing call is placed;
        // the task tap alone opens an activity.
        assertTrue(shadowOf(context.getSystemService(TelecomManager::class.java)).allOutgoingCalls.isEmpty())
    }
}
