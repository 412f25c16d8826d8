// Stand-ins for the Flutter engine's TextInputPlugin pieces (obfuscated io.flutter.plugin.editing.*),
// named by the dead app/adapter/DelegatingAdapter: k_2 the plugin (a its view, b the input method
// manager, c the autofill manager and c() clearing the client, e the input target, f the
// configuration, g the autofill fields by id, h the editable, i whether input restarts, m the
// caret rect, o the last editing state, p whether a platform view is focused, j_2 the last input
// connection), f_2 the editable over the view (a/e add and remove a listener, f sets the state),
// j the kinds of input target.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.util.SparseArray
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager

enum class j { NO_TARGET, FRAMEWORK_CLIENT, VIRTUAL_DISPLAY_PLATFORM_VIEW, PHYSICAL_DISPLAY_PLATFORM_VIEW }

class f_2(@JvmField var state: da.w_2?, @JvmField val view: View) {
    @JvmField
    val listeners = ArrayList<Any>()

    fun a(listener: Any) {
        listeners.add(listener)
    }

    fun e(listener: Any) {
        listeners.remove(listener)
    }

    fun f(state: da.w_2) {
        this.state = state
    }
}

class k_2(@JvmField val a: View) {
    @JvmField
    val b: InputMethodManager = a.context.getSystemService(InputMethodManager::class.java)!!

    @JvmField
    val c: AutofillManager = a.context.getSystemService(AutofillManager::class.java)!!

    @JvmField
    var e = a0.o_2(j.NO_TARGET, 0, 0)

    @JvmField
    var f: da.u_2? = null

    @JvmField
    var g: SparseArray<da.u_2>? = null

    @JvmField
    var h = f_2(null, a)

    @JvmField
    var i = false

    @JvmField
    var m: Rect? = null

    @JvmField
    var o: da.w_2? = null

    @JvmField
    var p = false

    @JvmField
    var j_2: Any? = null

    /** Clears the input client. */
    fun c() {
        e = a0.o_2(j.NO_TARGET, 0, 0)
    }
}
