/*
 * Lets a Runnable resume a suspended coroutine: each run calls resumeWith on the held continuation
 * with null, so the coroutine continues with a null value.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlinx.coroutines.CancellableContinuation;

public final class zzns implements Runnable {
    public final CancellableContinuation zza;

    public zzns(CancellableContinuation cancellableContinuation) {
        this.zza = cancellableContinuation;
    }

    @Override
    public final void run() {
        this.zza.resumeWith((Object) null);
    }
}
