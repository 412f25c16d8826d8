package com.google.mlkit.genai.prompt.java;

import kotlinx.coroutines.Job;

/**
 * Runnable that cancels the stored Job with a null cause; PromptCachesFutures attaches it to the
 * get future.
 */
public final class GetCompletionRunnable implements Runnable {
    public final Job callback;

    public GetCompletionRunnable(Job resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.cancel(null);
    }
}
