// Stand-in for a camera2-pipe executor provider (obfuscated c0.h_2) that a dead kind of
// app/camera/pipeline/DeferredProvider.java invokes.
package c0

fun interface h_2 {
    fun invoke(): Any?
}
