/*
 * Polls a condition for tests, draining the main looper every 10 ms, and returns silently on
 * timeout, so the caller's next assertion reports the failure.
 */
package com.peldenex.peldenex_proto

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Waits, running the main looper's work, until [done] holds or [timeoutMs] pass: for results that
 * the app computes on its own worker threads.
 */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val until = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
