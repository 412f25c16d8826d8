// kotlin's SynchronizedLazyImpl under the R8 name (sa.k_2) that the dead
// app/adapter/DelegatingAdapter makes: the value is computed once, on first use.
package sa

class k_2(initializer: () -> Any?) : Lazy<Any?> by lazy(initializer)
