// Stand-in for ML Kit GenAI's internal checked exception (zzamb) that app/semaphore/ExceptionFactory throws.
package com.google.android.gms.internal.mlkit_genai_prompt

class zzamb(message: String) : Exception(message)
