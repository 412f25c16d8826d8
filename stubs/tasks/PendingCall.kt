// Stand-in for a deferred call run by a dead kind of app/camera/pipeline/SessionWorkLambda.
package tasks

class PendingCall(private val call: suspend () -> Any?) {
    suspend operator fun invoke(): Any? = call()
}
