// Stand-in for a future's pending resolver (invented name PendingResolver), used by dead library code in src/main/java/androidx/lifecycle/y_2.java.
package future

class PendingResolver {
    @JvmField var result: Any? = null
    @JvmField var listener: Any? = null
}
