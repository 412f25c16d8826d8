/*
 * Resume state for zzou.zzl. On resumption it saves the result in zzd, sets the sign bit of label
 * zzf and re-enters zzl with three null arguments and itself, leaving its other fields untouched.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final class zzoo extends ContinuationImpl {
    Object zza;
    Object zzb;
    int zzc;
    Object zzd;
    int zzf;
    String zzg;
    ImplicitCacheMetadata zzh;
    final zzou zze;

    public zzoo(zzou owner, Continuation continuation) {
        super(continuation);
        this.zze = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.zzd = result;
        this.zzf |= Integer.MIN_VALUE;
        return zzou.zzl(this.zze, null, null, null, this);
    }
}
