package com.google.mlkit.genai.prompt.java;

import com.google.common.util.concurrent.d_2;
import com.google.mlkit.genai.prompt.Caches;
import com.google.mlkit.genai.prompt.CreateCachedContextRequest;
import com.google.mlkit.genai.prompt.GenerativeModel;

import java.util.concurrent.ExecutorService;

import qb.a0_2;
import qb.s1_2;
import qb.v0_2;
import qb.x_2;

import s1.i_2;

/**
 * This is a future-returning wrapper over the model's Caches. Each call launches one coroutine in
 * scope and feeds its outcome to a completer.
 */
public final class PromptCachesFutures extends CachesFutures {
    private final Caches caches;
    private final ExecutorService executor;
    private final GenerativeModel model;
    private final x_2 scope;

    public PromptCachesFutures(GenerativeModel generativeModel) {
        // A null model throws NullPointerException here, before any field is set.
        generativeModel.getClass();
        this.model = generativeModel;
        this.caches = generativeModel.getCaches();
        // zzf is called twice; the coroutine scope and the completion listeners use the executors
        // these two calls return.
        ExecutorService executorServiceZzf = generativeModel.zzf();
        this.scope = a0_2.b(new v0_2(executorServiceZzf));
        this.executor = generativeModel.zzf();
    }

    /**
     * This lets the coroutine classes read the private caches field.
     */
    public static final Caches getCaches(PromptCachesFutures promptCachesFutures) {
        return promptCachesFutures.caches;
    }

    public static final Object listCaches$lambda$3(PromptCachesFutures promptCachesFutures, i_2 completerState) {
        completerState.getClass();
        s1_2 jobLaunch$default = a0_2.q(promptCachesFutures.scope, null, null, new ListCachesCoroutine(completerState, promptCachesFutures, null), 3);
        // The runnable is built after the launch because it wraps the launched job.
        completerState.a(new ListCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        // This is only the lambda's return value; the list result reaches the completer from
        // ListCachesCoroutine.
        return "list";
    }

    public static final Object create$lambda$4(PromptCachesFutures promptCachesFutures, CreateCachedContextRequest createCachedContextRequest, i_2 completerState) {
        completerState.getClass();
        s1_2 jobLaunch$default = a0_2.q(promptCachesFutures.scope, null, null, new CreateCacheCoroutine(completerState, promptCachesFutures, createCachedContextRequest, null), 3);
        completerState.a(new CreateCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        return "create";
    }

    public static final Object delete$lambda$5(PromptCachesFutures promptCachesFutures, String str, i_2 completerState) {
        completerState.getClass();
        s1_2 jobLaunch$default = a0_2.q(promptCachesFutures.scope, null, null, new DeleteCacheCoroutine(completerState, promptCachesFutures, str, null), 3);
        completerState.a(new DeleteCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        return "delete";
    }

    public static final Object get$lambda$6(PromptCachesFutures promptCachesFutures, String str, i_2 completerState) {
        completerState.getClass();
        s1_2 jobLaunch$default = a0_2.q(promptCachesFutures.scope, null, null, new GetCacheCoroutine(completerState, promptCachesFutures, str, null), 3);
        completerState.a(new GetCompletionRunnable(jobLaunch$default), promptCachesFutures.executor);
        return "get";
    }

    @Override
    public final d_2 create(final CreateCachedContextRequest request) {
        // A null request throws here, at call time, instead of failing the returned future.
        request.getClass();
        return h0.d_2.o(completerState -> create$lambda$4(this, request, completerState));
    }

    @Override
    public final d_2 delete(final String cacheName) {
        // A null name throws here, before any coroutine is launched.
        cacheName.getClass();
        return h0.d_2.o(completerState -> delete$lambda$5(this, cacheName, completerState));
    }

    @Override
    public final d_2 get(final String cacheName) {
        cacheName.getClass();
        return h0.d_2.o(completerState -> get$lambda$6(this, cacheName, completerState));
    }

    @Override
    public final d_2 list() {
        return h0.d_2.o(completerState -> listCaches$lambda$3(this, completerState));
    }
}
