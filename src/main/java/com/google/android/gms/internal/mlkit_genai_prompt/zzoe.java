/*
 * Resume state for zzou.zzi. On resumption it stores the result in zza, sets the sign bit of label
 * zzc to mark a resume, and re-enters zzi with this object.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final class zzoe extends ContinuationImpl {
    Object zza;
    int zzc;
    final zzou zzb;

    public zzoe(zzou owner, Continuation continuation) {
        super(continuation);
        this.zzb = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.zza = result;
        this.zzc |= Integer.MIN_VALUE;
        return zzou.zzi(this.zzb, this);
    }
}
