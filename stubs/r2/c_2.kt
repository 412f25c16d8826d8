// Stand-in for DataStore's update transform (obfuscated r2.c_2: the transform, a continuation and a
// kind) that the dead app/adapter/DelegatingAdapter hands to a DataStore: it runs the transform.
package r2

class c_2(private val transform: Function2<Any?, Any?, Any?>, private val continuation: Any?, private val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(value: Any?, continuation: Any?): Any? = transform.invoke(value, continuation)
}
