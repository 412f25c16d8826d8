package com.google.mlkit.genai.prompt.java;

import qb.a1_2;

/**
 * Wraps the job PromptCachesFutures launches for get; run always passes null.
 */
public final class GetCompletionRunnable implements Runnable {
    public final a1_2 callback;

    public GetCompletionRunnable(a1_2 resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.b(null);
    }
}
