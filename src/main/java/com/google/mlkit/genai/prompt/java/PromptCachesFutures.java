/*
 * Exposes the suspending Caches API of a GenerativeModel as ListenableFuture methods. Each public
 * method null-checks its argument, then asks CallbackToFutureAdapter for a future whose resolver
 * launches the matching coroutine: ListCachesCoroutine, CreateCacheCoroutine, DeleteCacheCoroutine
 * or GetCacheCoroutine. These coroutines run in a scope dispatched on the model's executor. The
 * coroutine fills the completer with the Caches result or the exception. The resolver also adds a
 * completion runnable as a cancellation listener, so cancelling the future cancels the launched
 * Job.
 */
package com.google.mlkit.genai.prompt.java;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.genai.prompt.Caches;
import com.google.mlkit.genai.prompt.CreateCachedContextRequest;
import com.google.mlkit.genai.prompt.GenerativeModel;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.ExecutorsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class PromptCachesFutures extends CachesFutures {
    private final Caches caches;
    private final ExecutorService executor;
    private final GenerativeModel model;
    private final CoroutineScope scope;

    public PromptCachesFutures(GenerativeModel generativeModel) {
        // getClass() throws NullPointerException for a null model before any field is assigned.
        generativeModel.getClass();
        this.model = generativeModel;
        this.caches = generativeModel.getCaches();
        ExecutorService executorServiceZzf = generativeModel.zzf();
        // The coroutine dispatcher comes from the model's executor, so every cache coroutine
        // launched here runs on it.
        this.scope = CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(executorServiceZzf));
        // Executor that runs the cancellation listeners added to each completer.
        this.executor = generativeModel.zzf();
    }

    /**
     * Static accessor used by the coroutine classes to reach the private Caches field.
     */
    public static final Caches getCaches(PromptCachesFutures promptCachesFutures) {
        return promptCachesFutures.caches;
    }

    /**
     * Resolver for list: launches the coroutine, ties future cancellation to its Job, and returns
     * "list" as the future's debug tag.
     */
    public static final Object listCaches$lambda$3(PromptCachesFutures promptCachesFutures, CallbackToFutureAdapter.Completer completerState) {
        completerState.getClass();
        Job jobLaunch$default = BuildersKt.launch(promptCachesFutures.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ListCachesCoroutine(completerState, promptCachesFutures, null));
        // Registered after launch so the listener holds the real Job; cancelling the future then
        // runs ListCompletionRunnable, which cancels that Job.
        completerState.addCancellationListener(new ListCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        return "list";
    }

    public static final Object create$lambda$4(PromptCachesFutures promptCachesFutures, CreateCachedContextRequest createCachedContextRequest, CallbackToFutureAdapter.Completer completerState) {
        completerState.getClass();
        Job jobLaunch$default = BuildersKt.launch(promptCachesFutures.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CreateCacheCoroutine(completerState, promptCachesFutures, createCachedContextRequest, null));
        completerState.addCancellationListener(new CreateCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        return "create";
    }

    public static final Object delete$lambda$5(PromptCachesFutures promptCachesFutures, String str, CallbackToFutureAdapter.Completer completerState) {
        completerState.getClass();
        Job jobLaunch$default = BuildersKt.launch(promptCachesFutures.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteCacheCoroutine(completerState, promptCachesFutures, str, null));
        completerState.addCancellationListener(new DeleteCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        return "delete";
    }

    public static final Object get$lambda$6(PromptCachesFutures promptCachesFutures, String str, CallbackToFutureAdapter.Completer completerState) {
        completerState.getClass();
        Job jobLaunch$default = BuildersKt.launch(promptCachesFutures.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GetCacheCoroutine(completerState, promptCachesFutures, str, null));
        completerState.addCancellationListener(new GetCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        return "get";
    }

    @Override
    public final ListenableFuture create(final CreateCachedContextRequest request) {
        // Failing on a null request here throws synchronously instead of producing a future.
        request.getClass();
        return CallbackToFutureAdapter.getFuture(completerState -> create$lambda$4(this, request, completerState));
    }

    @Override
    public final ListenableFuture delete(final String cacheName) {
        cacheName.getClass();
        return CallbackToFutureAdapter.getFuture(completerState -> delete$lambda$5(this, cacheName, completerState));
    }

    @Override
    public final ListenableFuture get(final String cacheName) {
        cacheName.getClass();
        return CallbackToFutureAdapter.getFuture(completerState -> get$lambda$6(this, cacheName, completerState));
    }

    /**
     * No argument to check, so the future is built directly from the list resolver.
     */
    @Override
    public final ListenableFuture list() {
        return CallbackToFutureAdapter.getFuture(completerState -> listCaches$lambda$3(this, completerState));
    }
}
