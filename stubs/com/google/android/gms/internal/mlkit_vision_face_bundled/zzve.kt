// Stand-in for bundled ML Kit face detection's internal checked exception (zzve), thrown by
// app/semaphore/ExceptionFactory.
package com.google.android.gms.internal.mlkit_vision_face_bundled

class zzve(message: String) : Exception(message)
