// Stand-ins for AppCompat's menu builder (obfuscated l.m_2: k() the root menu, c(all) closes it),
// sub-menu builder (l.f0_2: z its parent menu, A its item) and menu presenter callback (l.y_2: b
// when a menu closes, f when a sub-menu opens), named by the dead app/adapter/DelegatingAdapter.
package l

open class m_2 {
    @JvmField
    var closed = false

    open fun k(): m_2 = this

    fun c(allMenusAreClosing: Boolean) {
        closed = true
    }
}

class f0_2(@JvmField val z: m_2, @JvmField val A: Any?) : m_2() {
    override fun k(): m_2 = z.k()
}

interface y_2 {
    fun b(menu: m_2, allMenusAreClosing: Boolean)

    fun f(subMenu: m_2): Boolean
}
