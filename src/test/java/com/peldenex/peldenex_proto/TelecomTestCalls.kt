/*
 * Builds Telecom calls and a bound in-call service for tests, and routes every request they send
 * to Telecom through one dynamic proxy that records the method's name. service() and call() share
 * the same lazily built adapter, so requests from the service's Phone and from single calls land
 * in one ordered log. Tests that add calls must run forgetCalls() afterwards, because CallManager
 * keeps their state statically.
 */
package com.peldenex.peldenex_proto

import android.content.Context
import android.net.Uri
import android.telecom.Call
import android.telecom.InCallAdapter
import android.telecom.Phone
import app.telephony.CallManager
import com.android.internal.telecom.IInCallAdapter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter.from
import java.lang.reflect.Proxy

/**
 * Telecom's side for tests: calls and an in-call service whose requests to Telecom (the in-call
 * adapter's method names) are recorded in [telecom].
 */
class TelecomTestCalls(private val context: Context) {
    val telecom = mutableListOf<String>()

    /**
     * The adapter is built once, on first use, so every Phone and Call made by this instance
     * shares it and its log.
     */
    private val adapter by lazy {
        // The proxy stands in for Telecom's binder: it answers every method with null and only
        // appends the method's name.
        val binder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IInCallAdapter::class.java)) { _, method, _ ->
            telecom += method.name
            null
        } as IInCallAdapter
        ReflectionHelpers.callConstructor(InCallAdapter::class.java, from(IInCallAdapter::class.java, binder))
    }

    /** The service as Telecom binds it: its phone talks to Telecom through the recording adapter. */
    fun service(): InCallServiceImpl {
        val service = Robolectric.buildService(InCallServiceImpl::class.java).create().get()
        // The hidden mPhone field is set by reflection, which is how the service reaches Telecom
        // through the recording adapter; the int argument is the target SDK version passed to
        // Phone.
        ReflectionHelpers.setField(service, "mPhone", ReflectionHelpers.callConstructor(Phone::class.java,
            from(InCallAdapter::class.java, adapter), from(String::class.java, context.packageName), from(Int::class.javaPrimitiveType, 34)))
        return service
    }

    fun ringingCall(number: String) = call(number, Call.STATE_RINGING, Call.Details.DIRECTION_INCOMING)

    fun call(number: String, state: Int, direction: Int): Call {
        // The call has no Phone of its own. Its id carries the number, so two calls made with
        // different numbers get distinct ids.
        val call = ReflectionHelpers.callConstructor(Call::class.java, from(Phone::class.java, null),
            from(String::class.java, "call-$number"), from(InCallAdapter::class.java, adapter),
            from(String::class.java, context.packageName), from(Int::class.javaPrimitiveType, 34))
        // The state is set both on the call and in its details, so code that reads either one sees
        // the same value.
        shadowOf(call).setState(state)
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setState(state)
            .setCallDirection(direction).setHandle(Uri.fromParts("tel", number, null)).build())
        return call
    }

    fun forgetCalls() {
        CallManager.calls.clear()
        CallManager.callsCache.clear()
        CallManager.listeners.clear()
        // Endpoints, the current route, the audio and mute state, the speaker flag and the
        // Bluetooth address all return to their defaults, so the next test starts with no call and
        // no route.
        CallManager.endpoints = emptyList()
        CallManager.currentEndpoint = null
        CallManager.audioState = null
        CallManager.muted = false
        CallManager.speakerOn = false
        CallManager.bluetoothAddress = null
        CallManager.service = null
    }
}
