/*
 * Coroutine body that returns a fixed Integer on its first run instead of calling into its owner.
 * create makes a fresh copy bound to the same zzou, and invoke starts it with Unit.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util2.AppHelper;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class zzop extends SuspendLambda implements Function2<Object, Object, Object> {
    int zza;
    final zzou zzb;

    public zzop(zzou owner, Continuation continuation) {
        super(2, continuation);
        this.zzb = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new zzop(this.zzb, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((zzop) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.zza;
        // A failed input result is rethrown before anything else, both on the first run and in a
        // later state.
        kotlin.ResultKt.throwOnFailure(result);
        if (i == 0) {
            this.zza = 1;
            // Completes at once with the constant 4352.
            result = 4352;
            // A boxed Integer can never be the COROUTINE_SUSPENDED marker, so this test never
            // returns early and control falls through to return the value.
            if (result == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return result;
    }
}
