/*
 * Adapts the streaming generateContent(request, callback) call to a CallbackToFutureAdapter
 * Completer. The coroutine gets a GenerativeModel via zzaf.zza, hands it the request and the
 * StreamingCallback, and completes the future with the call's final return value or fails it with
 * any Exception thrown. This class passes the callback through and never invokes it itself. zzb
 * holds the state: 0 before the call, 1 once it has been issued.
 */
package com.google.mlkit.genai.prompt.java;

import com.google.mlkit.genai.common.StreamingCallback;
import com.google.mlkit.genai.prompt.GenerateContentRequest;
import com.google.mlkit.genai.prompt.GenerativeModel;

import kotlin.jvm.functions.Function2;

import app.util2.AppHelper;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class zzab extends SuspendLambda implements Function2<Object, Object, Object> {
    final Completer zzc;
    final zzaf zzd;
    final GenerateContentRequest zze;
    final StreamingCallback zzf;
    int zzb;
    Object zza;

    public zzab(Completer completerState, zzaf holder, GenerateContentRequest generateContentRequest, StreamingCallback streamingCallback, Continuation continuation) {
        super(2, continuation);
        this.zzc = completerState;
        this.zzd = holder;
        this.zze = generateContentRequest;
        this.zzf = streamingCallback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new zzab(this.zzc, this.zzd, this.zze, this.zzf, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each invoke builds a fresh copy so zzb starts at 0, then runs it with Unit as the first
        // result.
        return ((zzab) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object obj;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Completer completerState;
        // zzb is 0 on the first run and 1 when resumed after suspending
        int state = this.zzb;
        if (state != 0) {
            completerState = (Completer) this.zza;
        } else {
            // This check sits outside the try, so a failed starting result is thrown to the caller
            // instead of reaching the completer.
            kotlin.ResultKt.throwOnFailure(result);
            completerState = this.zzc;
        }
        try {
            if (state != 0) {
                kotlin.ResultKt.throwOnFailure(result);
                obj = result;
            } else {
                GenerativeModel model = zzaf.zza(this.zzd);
                GenerateContentRequest generateContentRequest = this.zze;
                StreamingCallback streamingCallback = this.zzf;
                this.zza = completerState;
                this.zzb = 1;
                Object generateContent = model.generateContent(generateContentRequest, streamingCallback, this);
                // The model suspended, so return the marker now; the runtime resumes by calling
                // invokeSuspend with the result and zzb already 1.
                if (generateContent == coroutineSingletons) {
                    return coroutineSingletons;
                }
                obj = generateContent;
            }
            completerState.set(obj);
        } catch (Exception e) {
            this.zzc.setException(e);
        }
        return Unit.INSTANCE;
    }
}
