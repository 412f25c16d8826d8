/*
 * Coroutine body that collects the download status flow of the owning zzou, passing each status
 * through zzoj to a DownloadCallback. It then completes a Completer: set(null) once the flow ends
 * normally, or setException when collecting or resuming throws an Exception. zza is the state
 * label.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.common.DownloadCallback;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util2.AppHelper;

import androidx.concurrent.futures.CallbackToFutureAdapter.Completer;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class zzok extends SuspendLambda implements Function2<Object, Object, Object> {
    final DownloadCallback zzd;
    final Completer zzc;
    int zza;
    final zzou zzb;

    public zzok(zzou owner, Completer completerState, DownloadCallback downloadCallback, Continuation continuation) {
        super(2, continuation);
        this.zzb = owner;
        this.zzc = completerState;
        this.zzd = downloadCallback;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new zzok(this.zzb, this.zzc, this.zzd, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((zzok) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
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
                Flow download = this.zzb.download();
                zzoj downloadStatusCollector = new zzoj(this.zzd);
                // Label 1 is stored before collect, so a suspended collection resumes in the else
                // branch and is not started twice.
                this.zza = 1;
                if (download.collect(downloadStatusCollector, this) == coroutineSingletons) {
                    return coroutineSingletons;
                }
            } else {
                // A failed resume result is rethrown so that the catch sends it to the completer
                // rather than reaching set(null).
                kotlin.ResultKt.throwOnFailure(result);
            }
            // Reached only after collect returns, so the future completes after every emitted
            // status has been forwarded.
            this.zzc.set(null);
        } catch (Exception e) {
            this.zzc.setException(e);
        }
        return Unit.INSTANCE;
    }
}
