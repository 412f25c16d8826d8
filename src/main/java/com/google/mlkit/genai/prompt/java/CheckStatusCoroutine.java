/*
 * Runs GenerativeModel.checkStatus as a resumable coroutine and hands the outcome to a
 * CallbackToFutureAdapter completer. On the first pass it gets the model from the zzaf holder
 * through zzaf.zza, saves the completer in callback and calls checkStatus. If that call suspends,
 * the method returns the suspension marker and is re-entered later with the result. Either way the
 * result goes to set, and any Exception from the call goes to setException.
 */
package com.google.mlkit.genai.prompt.java;

import com.google.mlkit.genai.prompt.GenerativeModel;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class CheckStatusCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the completer across a suspension, because the locals of invokeSuspend are lost when
     * it returns the marker.
     */
    Object callback;
    int label;
    final CallbackToFutureAdapter.Completer completer;
    final zzaf owner;

    public CheckStatusCoroutine(CallbackToFutureAdapter.Completer completerState, zzaf modelHolder, Continuation continuation) {
        super(2, continuation);
        this.completer = completerState;
        this.owner = modelHolder;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CheckStatusCoroutine(this.completer, this.owner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CheckStatusCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CallbackToFutureAdapter.Completer completerState;
        GenerativeModel model;
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        Unit unit = Unit.INSTANCE;
        if (i == 0) {
            // This check sits outside the try, so a failure handed to a fresh start is thrown to
            // the caller rather than set on the completer.
            ResultKt.throwOnFailure(obj);
        }
        // Label 0 starts the call; any other label resumes after suspension.
        try {
            if (i == 0) {
                completerState = this.completer;
                zzaf modelHolder = this.owner;
                model = zzaf.zza(modelHolder);
                this.callback = completerState;
                this.label = 1;
                obj = model.checkStatus(this);
                // When suspended, return the marker now; the resumed call arrives with label 1 and
                // takes the else branch.
                if (obj == obj2) {
                    return obj2;
                }
            } else {
                completerState = (CallbackToFutureAdapter.Completer) this.callback;
                ResultKt.throwOnFailure(obj);
            }
            completerState.set(obj);
        } catch (Exception e) {
            this.completer.setException(e);
        }
        return unit;
    }
}
