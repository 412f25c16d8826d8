// Stand-in for a holder of an event observer (invented name ObserverHolder), used by dead library code in src/main/java/app/task/TargetTask.java.
package observer

class ObserverHolder(@JvmField val observer: Observer) {
    fun interface Observer {
        fun onEvent()
    }
}
