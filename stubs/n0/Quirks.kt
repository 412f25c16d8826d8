// Stand-ins for CameraX's quirk list (obfuscated n0.r1_2: a(cls) the first quirk of that class,
// d() its text), quirk settings (n0.o1_2: a detected quirk is on), their observable holder
// (n0.p1_2.c) and its "no value yet" marker (n0.m_2); CameraX cannot be had here.
package n0

import java.util.concurrent.atomic.AtomicReference

class r1_2(private val quirks: List<Any>) {
    fun a(cls: Class<*>): Any? = quirks.firstOrNull { cls.isInstance(it) }

    companion object {
        @JvmStatic fun d(list: r1_2): String = list.quirks.joinToString { it.javaClass.simpleName }
    }
}

class o1_2 {
    fun a(quirk: Class<*>, detected: Boolean): Boolean = detected
}

class m_2

class p1_2(@JvmField val a: Observable) {
    class Observable(@JvmField val c: AtomicReference<Any?>)

    companion object {
        @JvmField val c = p1_2(Observable(AtomicReference(o1_2())))
    }
}
