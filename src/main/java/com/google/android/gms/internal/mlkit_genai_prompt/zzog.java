/*
 * Resume state for zzou.countTokens. On resumption it stores the result in zzb and sets the sign
 * bit of label zzd. It then calls countTokens again with a null request and this object, leaving
 * zza and the string zze as they were stored.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.prompt.GenerateContentRequest;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final class zzog extends ContinuationImpl {
    Object zza;
    Object zzb;
    int zzd;
    String zze;
    final zzou zzc;

    public zzog(zzou owner, Continuation continuation) {
        super(continuation);
        this.zzc = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.zzb = result;
        this.zzd |= Integer.MIN_VALUE;
        return this.zzc.countTokens((GenerateContentRequest) null, this);
    }
}
