// Stand-in for bundled ML Kit barcode scanning's internal checked exception (zzer), thrown by
// app/semaphore/ExceptionFactory.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled

class zzer(message: String) : Exception(message)
