/*
 * Robolectric tests that build MainActivity and check what it sets up and sends to Dart. They
 * cover the scheduled voicemail job, how the method channel answers unknown or ill-formed calls,
 * the openTarget message built from tel links and intent extras, a requested manifest permission,
 * and the contacts mirror refresh at start. dartExecutor here is inspected both to dispatch calls
 * into the channel and to read what the activity sent.
 */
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
    fun startsWatchingTheVoicemailsAndItsChannelAnswersACall() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // setup() runs the activity through creation, which must schedule the voicemail watch job
        // under VoicemailWatchJob.jobId.
        val jobs = activity.getSystemService(android.app.job.JobScheduler::class.java)!!.allPendingJobs
        assertTrue(jobs.any { it.id == VoicemailWatchJob.jobId })
        val answers = mutableListOf<String>()
        // Records which of the three Result callbacks fired, in order, so one result object serves
        // both dispatches.
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { answers += "success" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers += "error" }
            override fun notImplemented() { answers += "notImplemented" }
        }
        val dispatched = activity.flutterEngine.dartExecutor
            .dispatch(MainActivity.CHANNEL, MethodCall("noSuchMethod", null), result)
        // The test expects the channel to be registered under MainActivity.CHANNEL, so the
        // dispatch is handled.
        assertTrue(dispatched)
        assertEquals(listOf("notImplemented"), answers)
        // A missing argument answers an error, as Flutter does for a handler that throws.
        activity.flutterEngine.dartExecutor.dispatch(MainActivity.CHANNEL, MethodCall("setTriggerDevice", mapOf("trigger" to true)), result)
        assertEquals(listOf("notImplemented", "error"), answers)
    }

    @Test
    fun aTelLinkOpensThatNumbersContactAndADialWithoutNumberOpensNothing() {
        val link = Robolectric.buildActivity(MainActivity::class.java,
            android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("tel:0612345678"))).setup().get()
        // A tel: view link must produce exactly one openTarget message whose target is "contact:"
        // followed by the number.
        val open = link.flutterEngine.dartExecutor.sent.single { it.method == "openTarget" }
        assertEquals("contact:0612345678", (open.arguments as Map<*, *>)["target"])
        val dial = Robolectric.buildActivity(MainActivity::class.java,
            android.content.Intent(android.content.Intent.ACTION_DIAL, android.net.Uri.parse("tel:"))).setup().get()
        // An empty tel: dial carries no number, so no openTarget is sent at all.
        assertTrue(dial.flutterEngine.dartExecutor.sent.none { it.method == "openTarget" })
    }

    @Test
    fun theGalleryPhotosPermissionIsRequested() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // GET_PERMISSIONS fills requestedPermissions from the merged manifest.
        val requested = context.packageManager.getPackageInfo(context.packageName,
            android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!.toList()
        // READ_EXTERNAL_STORAGE is declared up to SDK 32, so SDK 35 leaves it out.
        assertTrue(requested.contains(android.Manifest.permission.READ_MEDIA_IMAGES))
    }

    @Test
    fun aTargetFromANotificationOrWidgetIsHandedToDart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java,
            android.content.Intent().putExtra("target", "voicemail")).setup().get()
        val open = activity.flutterEngine.dartExecutor.sent.single { it.method == "openTarget" }
        // The extra "target" is passed through, and taskId is 0 as a Long when the intent has
        // none.
        assertEquals(mapOf("target" to "voicemail", "taskId" to 0L), open.arguments)
    }

    @Test
    fun startingTheAppRefreshesTheContactsMirrorWhenItIsOn() {
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // The mirror runs only when this Flutter setting is true and WRITE_CONTACTS is granted;
        // both are set before the activity starts.
        context.getSharedPreferences("FlutterSharedPreferences", 0).edit().putBoolean("flutter.contacts_mirror", true).commit()
        org.robolectric.Shadows.shadowOf(context).grantPermissions(android.Manifest.permission.WRITE_CONTACTS)
        app.callutil.VoicemailHelper.callCards(context).edit().putString("612345678",
            org.json.JSONObject().put("cid", 5).put("name", "Alice Martin").toString()).commit()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val resolver = org.robolectric.Shadows.shadowOf(context.contentResolver)
        // waitUntil polls, since the test expects the contact operations to be applied after setup
        // returns.
        waitUntil { resolver.getContentProviderOperations(android.provider.ContactsContract.AUTHORITY).isNotEmpty() }
        // The first batched operation must carry the card's cid 5 inside "makitso:5".
        assertTrue(resolver.getContentProviderOperations(android.provider.ContactsContract.AUTHORITY).first().toString().contains("makitso:5"))
    }
}
