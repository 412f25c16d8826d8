// Stand-ins for camera2-pipe graph pieces read by dead kinds of
// app/camera/pipeline/DeferredProvider.java: x.k_2 an executor, x.o_2 a graph whose a supplies its
// x.r1_2 session.
package x

import java.util.concurrent.Executor
import java.util.function.Supplier

class k_2(private val executor: Executor) : Executor by executor

class r1_2

class o_2(@JvmField val a: Supplier<r1_2>)

/** The torch control of the dead SessionWorkLambda kind: its graph (c) hands out a session. */
class m1_2(@JvmField val c: Graph) {
    fun interface Graph {
        fun a(): Sessions
    }

    fun interface Sessions {
        fun b(): Any
    }

    companion object {
        @JvmField
        val l: Any? = null
    }
}
