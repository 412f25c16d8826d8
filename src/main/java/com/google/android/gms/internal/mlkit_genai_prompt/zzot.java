package com.google.android.gms.internal.mlkit_genai_prompt;

import functions.BinaryInvoker;

import coroutines.CoroutineScope;

import app.util2.AppHelper;

import futures.CompleterState;

import core.Unit;

import continuation.Continuation;

import intrinsics.CoroutineSingletons;

import suspending.ContinuationImpl2;

/**
 * Coroutine body that runs warmup and reports the outcome to zzc: set(null) on success,
 * setException on any Exception.
 */
final class zzot extends ContinuationImpl2 implements BinaryInvoker {
    final CompleterState zzc;
    int zza;
    final zzou zzb;

    public zzot(zzou owner, CompleterState completerState, Continuation continuation) {
        super(2, continuation);
        this.zzb = owner;
        this.zzc = completerState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new zzot(this.zzb, this.zzc, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((zzot) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.zza;
        if (i == 0) {
            // A failed result on first entry is rethrown outside the try, so it never reaches zzc.
            AppHelper.throwIfFailed(result);
        }
        try {
            if (i == 0) {
                // The label is set before the call, so a resume takes the else branch instead of
                // warming up again.
                this.zza = 1;
                if (this.zzb.warmup(this) == coroutineSingletons) {
                    // Suspended; zzc is completed when this body is resumed.
                    return coroutineSingletons;
                }
            } else {
                AppHelper.throwIfFailed(result);
            }
            this.zzc.set(null);
        } catch (Exception e) {
            this.zzc.setException(e);
        }
        return Unit.INSTANCE;
    }
}
