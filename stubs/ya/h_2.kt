@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
// kotlin.coroutines' SuspendLambda under the R8 name (ya.h_2) that the dead
// app/adapter/DelegatingAdapter casts to.
package ya

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

abstract class h_2(arity: Int, completion: Continuation<Any?>?) : SuspendLambda(arity, completion)
