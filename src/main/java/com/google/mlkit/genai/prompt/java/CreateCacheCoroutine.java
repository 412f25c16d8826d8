/*
 * Runs Caches.create for one CreateCachedContextRequest as a resumable coroutine and feeds the
 * outcome to a CallbackToFutureAdapter completer. PromptCachesFutures launches it from its create
 * method, and it reaches the Caches instance through PromptCachesFutures.getCaches. The first pass
 * calls create; if that call suspends, the method returns the suspension marker and is resumed
 * later with the result. The result, whether immediate or resumed, is passed to set. An Exception
 * thrown by create, or rethrown on resume, goes to setException, so such a failure ends the future
 * instead of escaping the coroutine.
 */
package com.google.mlkit.genai.prompt.java;

import com.google.mlkit.genai.prompt.Caches;
import com.google.mlkit.genai.prompt.CreateCachedContextRequest;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.ResultKt;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

final class CreateCacheCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    Object callback;
    int label;
    final CallbackToFutureAdapter.Completer completer;
    final PromptCachesFutures owner;
    /**
     * The request handed to Caches.create; create() passes it into every new instance, so each run
     * uses the same input.
     */
    final CreateCachedContextRequest request;

    public CreateCacheCoroutine(CallbackToFutureAdapter.Completer completerState, PromptCachesFutures promptCachesFutures, CreateCachedContextRequest createCachedContextRequest, Continuation continuation) {
        super(2, continuation);
        this.completer = completerState;
        this.owner = promptCachesFutures;
        this.request = createCachedContextRequest;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new CreateCacheCoroutine(this.completer, this.owner, this.request, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Builds a fresh instance bound to the given continuation and starts it with Unit, which
        // is how a launch enters the coroutine.
        return ((CreateCacheCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CallbackToFutureAdapter.Completer completerState;
        Caches caches;
        CreateCachedContextRequest request;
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
                request = this.request;
                this.callback = completerState;
                this.label = 1;
                obj = caches.create(request, this);
                if (obj == obj2) {
                    return obj2;
                }
            } else {
                completerState = (CallbackToFutureAdapter.Completer) this.callback;
                // Turns a failed result from the suspended create call into an exception, which
                // the catch below routes to setException.
                ResultKt.throwOnFailure(obj);
            }
            completerState.set(obj);
        } catch (Exception e) {
            this.completer.setException(e);
        }
        return unit;
    }
}
