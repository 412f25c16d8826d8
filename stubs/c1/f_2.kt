// Stand-in for a camera2-pipe value class (obfuscated c1.f_2) that a dead kind of
// app/camera/pipeline/DeferredProvider.java hands out.
package c1

class f_2
