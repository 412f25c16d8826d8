/*
 * Resume state for zzou.zzj. Resumption stores the result in zzb, marks label zzd with the sign
 * bit and re-enters zzj with null arguments. This class never writes its request field or its two
 * string fields.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.prompt.GenerateContentRequest;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final class zzol extends ContinuationImpl {
    Object zza;
    Object zzb;
    int zzd;
    GenerateContentRequest zze;
    String zzf;
    String zzg;
    final zzou zzc;

    public zzol(zzou owner, Continuation continuation) {
        super(continuation);
        this.zzc = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.zzb = result;
        this.zzd |= Integer.MIN_VALUE;
        return zzou.zzj(this.zzc, null, null, this);
    }
}
