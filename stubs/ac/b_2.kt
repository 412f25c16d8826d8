// Stand-in for the Flutter engine's view-disposal outline (obfuscated ac.b_2.a), which the dead
// app/adapter/DelegatingAdapter calls for a known platform view: the view has no engine to leave here.
package ac

object b_2 {
    @JvmStatic
    fun a() = Unit
}
