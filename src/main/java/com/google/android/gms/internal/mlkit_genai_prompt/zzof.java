/*
 * Coroutine body that clears implicit caches through the owning zzou and reports the outcome to a
 * Completer: set(null) on success, or setException for any Exception from the call or from the
 * resume result. zza is the state label: 0 on first entry, and 1 once the call has been started.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util2.AppHelper;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class zzof extends SuspendLambda implements Function2<Object, Object, Object> {
    final Completer zzc;
    int zza;
    final zzou zzb;

    public zzof(zzou owner, Completer completerState, Continuation continuation) {
        super(2, continuation);
        this.zzb = owner;
        this.zzc = completerState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new zzof(this.zzb, this.zzc, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((zzof) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.zza;
        if (i == 0) {
            kotlin.ResultKt.throwOnFailure(result);
        }
        try {
            if (i == 0) {
                // The label is set before the call, so if the call suspends, the resumption takes
                // the else branch instead of clearing again.
                this.zza = 1;
                if (this.zzb.clearImplicitCaches(this) == coroutineSingletons) {
                    return coroutineSingletons;
                }
            } else {
                // A failure delivered on resume is rethrown here so that the catch below passes it
                // to the completer.
                kotlin.ResultKt.throwOnFailure(result);
            }
            this.zzc.set(null);
        } catch (Exception e) {
            this.zzc.setException(e);
        }
        return Unit.INSTANCE;
    }
}
