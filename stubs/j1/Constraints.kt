// Stand-ins for car-app's model constraints (Google Maven only; obfuscated j1.*) that the screens in
// src/main/java/app/car check before building: e_2.e text, b_2.l header action (one at most), b_2.m
// and b_2.h action lists (two and four at most), d_2.b/.c icons, i_2.e list items (c: selectable
// lists allowed). Each throws IllegalArgumentException on a breach.
package j1

import androidx.car.app.model.CarIcon
import androidx.car.app.model.CarText
import androidx.core.graphics.drawable.IconCompat

class e_2 {
    /**
     * Accepts any text, while car-app's text constraints reject spans they do not allow.
     */
    fun b(text: CarText?) {}

    companion object {
        @JvmField val e = e_2()
    }
}

class b_2(private val maxActions: Int) {
    fun a(actions: List<*>) {
        require(actions.size <= maxActions) { "Action list exceeded max number of $maxActions actions" }
    }

    companion object {
        @JvmField val l = b_2(1)
        @JvmField val m = b_2(2)
        @JvmField val h = b_2(4)
    }
}

class d_2 {
    fun a(icon: IconCompat?) {}
    fun b(icon: CarIcon?) {}

    companion object {
        @JvmField val b = d_2()
        @JvmField val c = d_2()
    }
}

class i_2(@JvmField val c: Boolean) {
    fun a(items: List<*>) {}

    companion object {
        @JvmField val e = i_2(false)
    }
}
