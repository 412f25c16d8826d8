/*
 * Runs Caches.get for one cache name as a resumable coroutine and hands the outcome to a
 * CallbackToFutureAdapter completer. PromptCachesFutures launches it from get and supplies Caches
 * through PromptCachesFutures.getCaches. On the first pass the completer is stashed in callback,
 * label becomes 1 and get is called. If get suspends, the marker is returned and the method is
 * re-entered with the result. The value, immediate or resumed, goes to set; an Exception from the
 * lookup or the resumed result goes to setException.
 */
package com.google.mlkit.genai.prompt.java;

import com.google.mlkit.genai.prompt.Caches;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class GetCacheCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Cache name looked up by Caches.get; kept in a field so the instance built by create()
     * carries it.
     */
    final String cacheName;
    Object callback;
    int label;
    final CallbackToFutureAdapter.Completer completer;
    final PromptCachesFutures owner;

    public GetCacheCoroutine(CallbackToFutureAdapter.Completer completerState, PromptCachesFutures promptCachesFutures, String str, Continuation continuation) {
        super(2, continuation);
        this.completer = completerState;
        this.owner = promptCachesFutures;
        this.cacheName = str;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new GetCacheCoroutine(this.completer, this.owner, this.cacheName, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((GetCacheCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CallbackToFutureAdapter.Completer completerState;
        Caches caches;
        String str;
        Object obj2 = CoroutineSingletons.COROUTINE_SUSPENDED;
        int i = this.label;
        Unit unit = Unit.INSTANCE;
        if (i == 0) {
            ResultKt.throwOnFailure(obj);
        }
        // Label 0 starts the call; any other label resumes after suspension.
        try {
            if (i == 0) {
                completerState = this.completer;
                PromptCachesFutures promptCachesFutures = this.owner;
                caches = PromptCachesFutures.getCaches(promptCachesFutures);
                str = this.cacheName;
                this.callback = completerState;
                // Label 1 tells the next entry to skip the call and treat the incoming argument as
                // the lookup result.
                this.label = 1;
                obj = caches.get(str, this);
                if (obj == obj2) {
                    return obj2;
                }
            } else {
                completerState = (CallbackToFutureAdapter.Completer) this.callback;
                ResultKt.throwOnFailure(obj);
            }
            completerState.set(obj);
        } catch (Exception e) {
            // Routes a failed lookup to the future, so callers see it as an exceptional completion
            // rather than a crash in the coroutine.
            this.completer.setException(e);
        }
        return unit;
    }
}
