// Stand-in for a holder of an event observer (invented name ObserverHolder), used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package observer

class ObserverHolder(@JvmField val observer: Observer) {
    fun interface Observer {
        fun onEvent()
    }
}
