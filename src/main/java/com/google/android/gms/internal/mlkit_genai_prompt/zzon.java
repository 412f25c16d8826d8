/*
 * Resume state for zzou.zzk. Resumption stores the result in zzb, marks label zzd with the sign
 * bit and re-enters zzk with null arguments. The request, string and ExplicitCacheMetadata fields
 * keep whatever was last stored in them.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.common.GenAiException;
import com.google.mlkit.genai.prompt.GenerateContentRequest;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

final class zzon extends ContinuationImpl {
    Object zza;
    Object zzb;
    int zzd;
    GenerateContentRequest zze;
    String zzf;
    ExplicitCacheMetadata zzg;
    final zzou zzc;

    public zzon(zzou owner, Continuation continuation) {
        super(continuation);
        this.zzc = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.zzb = result;
        this.zzd |= Integer.MIN_VALUE;
        return zzou.zzk(this.zzc, null, null, null, this);
    }
}
