/*
 * Coroutine body that asks the owning zzou to count the tokens of a stored GenerateContentRequest
 * and returns that call's result unchanged. create builds a fresh copy bound to the same owner and
 * request, and invoke starts it with Unit.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.prompt.GenerateContentRequest;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util2.AppHelper;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class zzoh extends SuspendLambda implements Function2<Object, Object, Object> {
    final GenerateContentRequest zzc;
    int zza;
    final zzou zzb;

    public zzoh(zzou owner, GenerateContentRequest generateContentRequest, Continuation continuation) {
        super(2, continuation);
        this.zzb = owner;
        this.zzc = generateContentRequest;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new zzoh(this.zzb, this.zzc, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((zzoh) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.zza;
        // A failed result is rethrown in both states, unlike the Completer-based bodies, so errors
        // reach whoever awaits this lambda.
        kotlin.ResultKt.throwOnFailure(result);
        if (i == 0) {
            zzou genAiRuntime = this.zzb;
            GenerateContentRequest generateContentRequest = this.zzc;
            this.zza = 1;
            result = genAiRuntime.countTokens(generateContentRequest, this);
            if (result == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        // On a first run that does not suspend, this is countTokens's value; after resumption
        // under label 1, it is the resumed result itself.
        return result;
    }
}
