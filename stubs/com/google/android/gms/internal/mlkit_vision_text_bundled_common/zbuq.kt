// Stand-in for bundled ML Kit text recognition's internal checked exception (zbuq), thrown by
// app/semaphore/ExceptionFactory.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common

class zbuq(message: String) : Exception(message)
