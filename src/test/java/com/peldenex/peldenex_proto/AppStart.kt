/*
 * Boots the app under Robolectric and prints what came up: the application class and package, the
 * activity that answers the launcher intent, whether MainActivity started without finishing, and
 * whether its Dart event listener was set.
 */
package com.peldenex.peldenex_proto

import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's start in its host, not a test: Robolectric boots the manifest's application, and the
 * launcher intent starts MainActivity as Android would. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name} (${app.packageName})")
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // resolveActivity returns null when no activity in the package declares the launcher
        // filter, so the !! stops the run there and no unlisted activity is started.
        val component = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        println("launcher activity: $component")
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        println("started: ${activity.javaClass.name}, finishing=${activity.isFinishing}")
        println("method channel: ${MainActivity.CHANNEL}, handler set: ${activity.dartEventListener != null}")
    }
}
