package app.throwable

import java.lang.reflect.Method

internal object SuppressedAccess {
  /**
   * Null when Throwable has no public addSuppressed(Throwable) method, so callers must check
   * before invoking.
   */
  @JvmField
  val addSuppressedMethod: Method? = Throwable::class.java.methods.find { method ->
    method.name == "addSuppressed" &&
      method.parameterTypes.singleOrNull() == Throwable::class.java
  }

  init {
    // The result of this lookup is not kept.
    Throwable::class.java.methods.find { method -> method.name == "getSuppressed" }
  }
}
