/*
 * Resume state for zzou.isCachingFeatureAvailable. Resumption stores the result in zza, sets the
 * sign bit of label zzc and calls that method again with this object.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final class zzoq extends ContinuationImpl {
    Object zza;
    int zzc;
    final zzou zzb;

    public zzoq(zzou owner, Continuation continuation) {
        super(continuation);
        this.zzb = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.zza = result;
        this.zzc |= Integer.MIN_VALUE;
        return this.zzb.isCachingFeatureAvailable(this);
    }
}
