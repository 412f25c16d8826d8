/*
 * Coroutine body launched by zznn: it runs the download block with the callback and, if the block
 * throws, reports the error as a DownloadFailed status and closes the channel with it. On normal
 * completion it returns Unit without closing anything, leaving that to the callback's completed or
 * failed methods. zza is the resume label: 0 on first entry and 1 once the block has been started.
 */
package com.google.android.gms.internal.mlkit_genai_prompt;

import com.google.mlkit.genai.common.DownloadStatus;
import com.google.mlkit.genai.common.GenAiException;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.util2.AppHelper;

import kotlin.Unit;

import kotlinx.coroutines.channels.SendChannel;
import kotlinx.coroutines.channels.ProducerScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

// Runs the download block and reports any failure to the producer as a failed download.
final class zznm extends SuspendLambda implements Function2<Object, Object, Object> {
    int zza;
    final Function2 zzb;
    final zznl zzc;
    final ProducerScope zzd;

    public zznm(Function2 block, zznl callback, ProducerScope producer, Continuation continuation) {
        super(2, continuation);
        this.zzb = block;
        this.zzc = callback;
        this.zzd = producer;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new zznm(this.zzb, this.zzc, this.zzd, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((zznm) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        GenAiException genAiException;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // On first entry a failed result is rethrown outside the try, so it is not reported
        // through the channel.
        if (this.zza == 0) {
            kotlin.ResultKt.throwOnFailure(result);
        }
        try {
            if (this.zza != 0) {
                // On resumption the block's outcome arrives as result; a failure is rethrown here,
                // inside the try, so it gets reported.
                kotlin.ResultKt.throwOnFailure(result);
            } else {
                Function2 block = this.zzb;
                zznl callback = this.zzc;
                // The label is set before the call, so a resumption after suspension takes the
                // branch above instead of running the block again.
                this.zza = 1;
                if (block.invoke(callback, this) == coroutineSingletons) {
                    return coroutineSingletons;
                }
            }
            return Unit.INSTANCE;
        } catch (Throwable th) {
            if (th instanceof GenAiException) {
                genAiException = (GenAiException) th;
            } else {
                // Other throwables are wrapped with their message, or "Unknown error" when that is
                // null, with error code 0 and the original kept as cause.
                String message = th.getMessage();
                genAiException = new GenAiException(message == null ? "Unknown error" : message, th, 0);
            }
        }
        ProducerScope producer = this.zzd;
        DownloadStatus.DownloadFailed downloadFailed = new DownloadStatus.DownloadFailed(genAiException);
        SendChannel channelSender = (SendChannel) producer;
        // A channel that the callback or the collector has closed already takes no status.
        if (!channelSender.isClosedForSend()) channelSender.offer(downloadFailed);
        // The channel is closed with the error whether or not the status was offered.
        channelSender.close(genAiException);
        return Unit.INSTANCE;
    }
}
