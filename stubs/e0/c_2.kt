// Stand-in for a camera2-pipe graph session (R8 name e0.c_2) used by a dead kind of
// app/camera/pipeline/SessionWorkLambda.
package e0

interface c_2 : AutoCloseable {
    fun b()
}
