// Stand-in for Tink's unchecked failure (obfuscated u7.b_2) that app/semaphore/ExceptionFactory throws.
package u7

class b_2(message: String) : RuntimeException(message)
