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
}
