/*
 * Producer body for a download status channel. It binds a zznl callback to the producer, launches
 * zznm in the given scope to run the download block, then suspends in awaitClose until the channel
 * is closed. Once that happens, for example after a terminal callback, zznk cancels the launched
 * job. zza is the resume label.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import kotlinx.coroutines.channels.ProduceKt;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

import app.util2.AppHelper;

import kotlin.Unit;

import kotlinx.coroutines.channels.ProducerScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

// Launches the download block in the scope and cancels it once the producer's channel is closed.
final class zznn extends SuspendLambda implements Function2<Object, Object, Object> {
    public static final int zzd = 0;
    int zza;
    private Object zze;
    final CoroutineScope zzb;
    final Function2 zzc;

    public zznn(CoroutineScope scope, Function2 block, Continuation continuation) {
        super(2, continuation);
        this.zzb = scope;
        this.zzc = block;
    }

    @Override
    public final Continuation create(Object producer, Continuation continuation) {
        // The producer passed in is kept in zze, where invokeSuspend reads it on first entry.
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
        // This runs for every label, so a failed resumption is rethrown before the label check.
        kotlin.ResultKt.throwOnFailure(result);
        if (label == 0) {
            ProducerScope producer = (ProducerScope) this.zze;
            zznl callback = new zznl(producer);
            CoroutineScope scope = this.zzb;
            Function2 block = this.zzc;
            // The job runs in the given scope rather than as a child of the producer, so stopping
            // it relies on the awaitClose callback.
            Job job = BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new zznm(block, callback, producer, null));
            zznk cancelJob = new zznk(job);
            this.zza = 1;
            // With the label set to 1, resuming after the channel closes goes straight to
            // returning Unit.
            if (ProduceKt.awaitClose(producer, cancelJob, this) == coroutineSingletons) {
                return coroutineSingletons;
            }
        }
        return Unit.INSTANCE;
    }
}
