/*
 * Adapts a Job to a no-argument function for awaitClose in zznn, so closing the download channel
 * cancels the job with no cause.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlinx.coroutines.Job;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

// Cancels the job when invoked.
public final class zznk implements Function0 {
    public final Job zza;

    public zznk(Job job) {
        this.zza = job;
    }

    @Override
    public final Object invoke() {
        this.zza.cancel(null);
        return Unit.INSTANCE;
    }
}
