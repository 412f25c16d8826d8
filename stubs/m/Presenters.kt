// Stand-ins for AppCompat's menu presenter (obfuscated m.i_2: X its menu, Z its callback) and a
// presenter interface (m.l_2) that the dead app/adapter/DelegatingAdapter implements.
package m

class i_2(@JvmField val X: l.m_2?) {
    @JvmField
    var Z: l.y_2? = null
}

interface l_2
