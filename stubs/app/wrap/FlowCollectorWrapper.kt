// Stand-ins for kotlinx.coroutines flow collector wrappers that app.io.SqlOperation names; the
// library keeps them internal. Each hands a value on to the target.
package app.wrap

import app.target.CollectorTarget

class FlowCollectorWrapper(@JvmField val target: CollectorTarget) {
    fun emit(value: Any?) = target.emit(value)
}

class FlowCollectorAdapter(@JvmField val wrapper: FlowCollectorWrapper) {
    fun emit(value: Any?) = wrapper.emit(value)
}
