// Stand-in for a camera2-pipe lambda (obfuscated b0.f1_2: its owner and kind) that the dead
// app/adapter/DelegatingAdapter hands to a lazy value: it gives its owner.
package b0

class f1_2(private val owner: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = owner
}
