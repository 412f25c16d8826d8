package com.peldenex.peldenex_proto

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsAndItsChannelAnswersACall() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { answers += "success" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += "error" }
            override fun notImplemented() { answers += "notImplemented" }
        }
        val dispatched = activity.flutterEngine.dartExecutor
            .dispatch(MainActivity.CHANNEL, MethodCall("noSuchMethod", null), result)
        assertTrue(dispatched)
        assertEquals(listOf("notImplemented"), answers)
    }

    @Test
    fun aTargetFromANotificationOrWidgetIsHandedToDart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java,
            android.content.Intent().putExtra("target", "voicemail")).setup().get()
        val open = activity.flutterEngine.dartExecutor.sent.single { it.method == "openTarget" }
        assertEquals(mapOf("target" to "voicemail", "taskId" to 0L), open.arguments)
    }

    @Test
    fun startingTheAppRefreshesTheContactsMirrorWhenItIsOn() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter.contacts_mirror", true).commit()
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_CONTACTS)
        app.callutil.VoicemailHelper.callCards(context).edit().putString("612345678",
            org.json.JSONObject().put("cid", 5).put("name", "Alice Martin").toString()).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val resolver = org.robolectric.Shadows.shadowOf(context.contentResolver)
        waitUntil { resolver.getContentProviderOperations(android.provider.ContactsContract.AUTHORITY).isNotEmpty() }
        assertTrue(resolver.getContentProviderOperations(android.provider.ContactsContract.AUTHORITY).first().toString().contains("makitso:5"))
    }
}
