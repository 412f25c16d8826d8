// Stand-in for a future's pending resolver (invented name PendingResolver), used by dead library code in src/main/java/app/task/TargetTask.java.
package future

class PendingResolver {
    @JvmField var result: Any? = null
    @JvmField var listener: Any? = null
}
