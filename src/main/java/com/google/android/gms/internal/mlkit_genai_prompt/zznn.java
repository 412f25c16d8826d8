package com.google.android.gms.internal.mlkit_genai_prompt;

import app.device.util.CommonUtils;

import functions.BinaryInvoker;

import coroutines.CoroutineLauncher;
import coroutines.CoroutineScope;
import coroutines.LaunchedJob;

import app.util2.AppHelper;

import base.Unit;

import channels.ProducerScope;

import continuations.Continuation;

import intrinsics.CoroutineSingletons;

import lambdas.ContinuationImpl2;

// Launches the download block in the scope and cancels it once the producer's channel is closed.
final class zznn extends ContinuationImpl2 implements BinaryInvoker {
    public static final int zzd = 0;
    int zza;
    private Object zze;
    final CoroutineScope zzb;
    final BinaryInvoker zzc;

    public zznn(CoroutineScope scope, BinaryInvoker block, Continuation continuation) {
        super(2, continuation);
        this.zzb = scope;
        this.zzc = block;
    }

    @Override
    public final Continuation create(Object producer, Continuation continuation) {
        zznn next = new zznn(this.zzb, this.zzc, continuation);
        next.zze = producer;
        return next;
    }

    @Override
    public final Object invoke(Object producer, Object continuation) {
        return ((zznn) create((ProducerScope) producer, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        int label = this.zza;
        // On resumption with label 1, this only rethrows a failure or finishes.
        AppHelper.throwIfFailed(result);
        if (label == 0) {
            ProducerScope producer = (ProducerScope) this.zze;
            zznl callback = new zznl(producer);
            CoroutineScope scope = this.zzb;
            BinaryInvoker block = this.zzc;
            // The block runs in the outer scope rather than the producer's, so it is not cancelled
            // with the channel by itself.
            LaunchedJob job = CoroutineLauncher.launch(scope, null, null, new zznm(block, callback, producer, null), 3);
            zznk cancelJob = new zznk(job);
            this.zza = 1;
            // Suspends until the channel closes, whether through the callback or because the
            // collector stops. Then zznk cancels the download job.
            if (CommonUtils.awaitClose2(producer, cancelJob, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Unit.INSTANCE;
    }
}
