/*
 * Wraps one untyped delegate behind many interfaces and forwards each call to it after casting it
 * to the type that method needs. The kind field and the constructor decide the starting delegate.
 * After that, only get, j and toString branch on kind. Every other method expects the caller to
 * have stored a delegate of the matching type, and a mismatch throws ClassCastException only when
 * that method is called. Image-reader calls pass returned images through wrapImage. The text-input
 * helpers change fields of an editing plugin delegate in a fixed order and end with restartInput
 * or listener callbacks.
 */
package app.adapter

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.util.Size
import android.util.SparseArray
import android.view.Surface
import android.view.View
import android.view.autofill.AutofillValue
import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk
import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk
import java.util.LinkedHashMap
import java.util.concurrent.Executor
import kotlin.coroutines.coroutineContext
import kotlin.math.ceil
import n0.e1_2
import n0.f1_2
import n0.k1_2
import n0.k2_2

class DelegatingAdapter :
    l.y_2,
    m.l_2,
    f1_2,
    k1_2,
    tb.g_2,
    n2.c_2,
    p9.b_2,
    n2.g_2,
    s1.j,
    s0.c_2,
    io.flutter.view.v_2,
    p4.b_2,
    v.l_2
{
    // Fixed at construction: the function constructor always uses 25 and the three-argument
    // constructor always uses 29.
    val kind: Int
    // Nullable so that assignOnce can tell whether a delegate was already stored.
    var delegate: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        // Only kinds 19, 27 and 28 get a delegate here, and any other kind leaves it null.
        when (kind) {
            // Access-ordered map because the third argument is true, so iteration runs from least
            // to most recently accessed key.
            19 -> delegate = LinkedHashMap<Any, Unit?>(0, 0.75f, true)
            27 -> delegate = u.b_2.a().b(CloseCameraDeviceOnCameraGraphCloseQuirk::class.java)
            28 -> delegate = u.b_2.a().b(ExtraCroppingQuirk::class.java)
        }
    }

    constructor(q: u.a_2, b: f0.b_2, d: y.d_2) {
        kind = 29
        delegate = q
        lazy(b0.f1_2(this, 20))
    }

    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(block: Function2<Any?, Any?, Any?>) {
        kind = 25
        // The cast throws ClassCastException if the given function does not also implement ya.h_2.
        delegate = block as ya.h_2
    }

    companion object {
        @JvmStatic
        fun fromId(id: Int): DelegatingAdapter {
            // Passes id through f7.i0_2.a, converts the result with m7.a_2.a and wraps it with
            // kind 10.
            return DelegatingAdapter(m7.a_2.a(f7.i0_2.a(id)), 10);
        }

        /**
         * Sets the delegate once; throws if one is already set.
         */
        @JvmStatic
        fun assignOnce(
            adapter: DelegatingAdapter,
            delegate: p9.b_2
        ) {
            // Only a null delegate can be replaced, so a second call or an adapter built with a
            // delegate throws and leaves the delegate unchanged.
            if (adapter.delegate != null) {
                throw IllegalStateException()
            }
            adapter.delegate = delegate
        }

        /** Whether the character code is a digit, '#' or '*'. */
        @JvmStatic
        fun isDtmfKey(keyCode: Int) =
            keyCode in 48..57
                    || keyCode == 35
                    || keyCode == 42

        /**
         * Null in gives null out, and otherwise the image is paired with a Size taken from its own
         * width and height.
         */
        @JvmStatic
        fun wrapImage(image: h0.f1_2?): h0.w1_2? {
            if (image == null) {
                return null
            }
            return h0.w1_2(
                image,
                Size(image.width, image.height),
                t0.b_2(
                    b1.k_2(null, image.u().c(), k2_2.b)
                )
            );
        }
    }
    override fun a(block: Function2<Any?, Any?, Any?>, continuation: ya.h_2): Any? {
        // The two-argument block is wrapped in r2.c_2 with null and 0 before it goes to the n2.g_2
        // delegate, and its result is returned unchanged.
        return ((delegate as n2.g_2).a(r2.c_2(block, null, 0), continuation))
    }

    override fun acquireLatestImage(): h0.f1_2? {
        return wrapImage((delegate as h0.c_2).acquireLatestImage())
    }

    override fun attachCompleter(completer: s1.i_2): Any {
        val chain = delegate as s0.d_2
        // Precondition: q must still be unset, and q0.e_2.h is given the message before q is
        // overwritten, so a chain accepts one completer.
        q0.e_2.h(chain.q == null, "The result can only set once!")
        chain.q = completer
        return "FutureChain[$chain]"
    }

    override fun b(menu: l.m_2, closeAll: Boolean) {
        // For an l.f0_2 menu, z.k().c(false) runs before the call reaches the presenter's Z.
        when (menu) {
            is l.f0_2 -> menu.z.k().c(false)
        }
        // A null Z makes the forward a no-op.
        return (delegate as m.i_2).Z?.b(menu, closeAll) ?: Unit;
    }

    override fun c(): Int {
        return (delegate as h0.c_2).c()
    }

    override fun close() {
        (delegate as h0.c_2).close()
        return Unit
    }

    override fun d() {
        (delegate as h0.c_2).d()
        return Unit
    }

    override fun e(value: Any?) {
        // Delivers value through b, and if b throws, the same completer is failed with that
        // throwable through d instead of passing it on.
        val completer = delegate as s1.i_2
        try {
            completer.b(value)
        } catch (e: Throwable) {
            completer.d(e)
        }
        return Unit
    }

    override fun f(menu: l.m_2): Boolean {
        val presenter = (delegate as m.i_2)
        // Identity check: the presenter's own X menu returns false without asking Z, and other
        // menus get Z's answer, or false when Z is null.
        if (menu !== presenter.X) {
            (menu as l.f0_2).A!!
            return presenter.Z?.f(menu) ?: false
        }
        return false
    }

    override fun g(input: n2.b_2): Any? {
        return (delegate as r7.a_2).invoke(input)
    }

    override fun get(): Any? {
        when(kind) {
            17 -> {
                // Kind 17 treats the delegate as an optional p9.b_2 and throws
                // IllegalStateException if none was stored.
                val factory = delegate as p9.b_2? ?: throw IllegalStateException()
                return factory.get()
            }
            else -> {
                // Every other kind reads the package name of the Context returned by the ra.a_2
                // delegate.
                var packageName: String? = ((delegate as ra.a_2).get() as Context).packageName
                if (packageName == null) {
                    nc.c_2.s("Cannot return null from a non-@Nullable @Provides method")
                    packageName = null
                }
                return packageName
            }
        }
    }

    override fun getData(): tb.g_2 {
        return (delegate as n2.g_2).getData()
    }

    override fun getHeight(): Int {
        return (delegate as h0.c_2).getHeight()
    }

    override fun getSurface(): Surface? {
        return (delegate as h0.c_2).getSurface()
    }

    override fun getWidth(): Int {
        return (delegate as h0.c_2).getWidth()
    }

    override fun h(listener: e1_2, executor: Executor) {
        (delegate as h0.c_2).h(f7.b0_2(9, this, listener), executor);
        return Unit
    }

    override suspend fun j(collector: tb.h_2) {
        when(kind) {
            // Kind 14 wraps the collector in n2.p_2 and passes it to the f7.g0_2 delegate.
            14 -> {
                (delegate as f7.g0_2).j(n2.p_2(collector, 0));
            }
            else -> {
                // Runs the block with a safe collector and always releases it afterwards.
                val safeCollector = ub.r_2(collector, coroutineContext)
                try {
                    @Suppress("UNCHECKED_CAST")
                    val block = delegate as suspend (ub.r_2) -> Unit
                    block(safeCollector)
                } finally {
                    safeCollector.releaseIntercepted()
                }
            }
        }
    }

    // Pairs with e: both fail the same s1.i_2 completer through d.
    override fun k(e: Throwable) {
        (delegate as s1.i_2).d(e)
    }

    override fun l(value: Any?) {
        (delegate as f2.a_2).accept(value)
    }

    override fun m(): Int {
        return (delegate as h0.c_2).m()
    }

    override fun n(): h0.f1_2? {
        return wrapImage((delegate as h0.c_2).n())
    }

    // Errors are only logged and are never rethrown or handed to the delegate.
    override fun onError(e: Throwable) {
        n5.a_2.w("ObserverToConsumerAdapter", "Unexpected error in Observable", e)
    }

    fun disposeView(viewId: Int) {
        val controller = delegate as io.flutter.plugin.platform.j;
        // Removal from i0 happens before the c0 lookup, so it takes place for known and unknown
        // ids alike, and only a known id reaches ac.b_2.a().
        controller.i0.remove(viewId);
        if (controller.c0.get(viewId) != null) {
            ac.b_2.a()
            return;
        }
        Log.e(
            "PlatformViewsController2",
            "Disposing unknown platform view with id: $viewId"
        )
    }

    fun configureAutofill(clientID: Int, configuration: da.u_2) {
        val plugin = delegate as io.flutter.plugin.editing.k_2;
        val view: View = plugin.a;
        // c() runs before any field is replaced.
        plugin.c()
        plugin.f = configuration
        plugin.e = a0.o_2(io.flutter.plugin.editing.j.FRAMEWORK_CLIENT, clientID, 6)
        // The old h gets e(plugin) before being swapped for one built from the autofill value and
        // view, and the new h gets a(plugin) only at the end.
        plugin.h.e(plugin)
        val autofill = configuration.j
        plugin.h = io.flutter.plugin.editing.f_2(autofill?.Y as da.w_2?, view)
        // Without autofill data g is cleared, and with it g maps the hashCode of each autofill key
        // string to its configuration.
        if (autofill == null) {
            plugin.g = null
        } else {
            val fields = configuration.l
            val array = SparseArray<da.u_2>()
            plugin.g = array
            if (fields == null) {
                // With no field list, the configuration itself is the only entry, keyed by its own
                // autofill key.
                array.put((autofill.q as String).hashCode(), configuration)
            } else {
                for (item in fields) {
                    val itemAutofill = item.j
                    // Fields without autofill are skipped, and two keys with equal hashCode share
                    // one slot, so the later field wins.
                    if (itemAutofill != null) {
                        val key = itemAutofill.q as String
                        array.put(key.hashCode(), item)
                        plugin.c.notifyValueChanged(
                            view,
                            key.hashCode(),
                            AutofillValue.forText((itemAutofill.Y as da.w_2).a)
                        )
                    }
                }
            }
        }

        // Setting i makes the next updateEditingValue restart input without comparing selections.
        plugin.i = true
        if (plugin.e.X == io.flutter.plugin.editing.j.VIRTUAL_DISPLAY_PLATFORM_VIEW) {
            plugin.p = false
        }
        plugin.m = null
        plugin.h.a(plugin)
        return // Unit
    }

    override fun toString(): String {
        when (kind) {
            12 -> {
                // Example: a delegate of 5 prints [Result: <Value: 5>], and other kinds use the
                // default toString.
                val s = "Value: $delegate"
                return "[Result: <$s>]"
            }

            else -> return super.toString()
        }
    }

    fun updateTransform(positionX: Double, positionY: Double, transform: DoubleArray) {
        val plugin = delegate as io.flutter.plugin.editing.k_2
        val max_min_AXIS = DoubleArray(4)
        // True only when entries 3 and 7 are zero and entry 15 is one.
        val AXIS_visible: Boolean = transform[3] == 0.0
                && transform[7] == 0.0
                && transform[15] == 1.0
        // Bounds start at the translated origin, entry 12 or 13 divided by entry 15, so 10 over 2
        // gives x bounds 5..5 in slots 0 and 1.
        max_min_AXIS[0] = (transform[12] / transform[15])
        max_min_AXIS[1] = max_min_AXIS[0]
        max_min_AXIS[2] = (transform[13] / transform[15])
        max_min_AXIS[3] = max_min_AXIS[2]

        val matrix = h0.c_2(AXIS_visible, transform, max_min_AXIS)
        // The other three corners of the positionX by positionY box go to matrix.f, which was
        // built with the same max_min_AXIS array.
        matrix.f(positionX, 0.0)
        matrix.f(positionX, positionY)
        matrix.f(0.0, positionY)
        val density: Float = plugin.a.context.getResources().getDisplayMetrics().density
        // Logical bounds are scaled by density: left and top truncate while right and bottom use
        // ceil, so 10.4..20.2 at density 2 becomes 20..41.
        plugin.m = Rect(
            (max_min_AXIS[0] * density).toInt(),
            (max_min_AXIS[2] * density).toInt(),
            ceil(max_min_AXIS[1] * density).toInt(),
            ceil(max_min_AXIS[3] * density).toInt()
        )
    }

    fun updateEditingValue(value: da.w_2) {
        val plugin = delegate as io.flutter.plugin.editing.k_2;
        val view: View = plugin.a;
        // When i is not already set, it becomes true only if the previous value o had a valid
        // selection (start at least 0 and end past start) whose selected text differs from the new
        // one in length or in any character.
        if (!plugin.i) {
            plugin.o?.let { updated ->
                val selectionStart = updated.d;
                val selectionEnd = updated.e;
                if(selectionStart < 0 || updated.e <= selectionStart)
                    plugin.i = false;
                else
                    plugin.i = (selectionEnd - selectionStart) != (value.e - value.d)
                            || (0 until selectionEnd - selectionStart)
                                .any { updated.a[it + selectionStart] != value.a[it + value.d] }
            } ?: run { plugin.i = false; }
        }

        // o and h are updated before the restart check, and i is cleared after a restart, so one
        // change restarts input only once.
        plugin.o = value
        plugin.h.f(value)
        if (plugin.i) {
            plugin.b.restartInput(view)
            plugin.i = false
        }
    }

    fun onFocusChanged(clientId: Int, entered: Boolean) {
        val plugin = delegate as io.flutter.plugin.editing.k_2;
        val view: View = plugin.a;
        // Entering requests focus, attaches a virtual-display client and restarts input, while
        // leaving switches the same id to a physical-display client and clears j_2 without a
        // restart.
        if (entered) {
            view.requestFocus()
            plugin.e = a0.o_2(
                io.flutter.plugin.editing.j.VIRTUAL_DISPLAY_PLATFORM_VIEW,
                clientId,
                6
            )
            plugin.b.restartInput(view)
            plugin.i = false
            return
        }
        plugin.e = a0.o_2(
            io.flutter.plugin.editing.j.PHYSICAL_DISPLAY_PLATFORM_VIEW,
            clientId,
            6
        )
        plugin.j_2 = null
    }
}
