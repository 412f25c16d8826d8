/*
 * Runnable that cancels the wrapped Job with no cause; PromptCachesFutures registers it for the
 * list future.
 */
package com.google.mlkit.genai.prompt.java;

import kotlinx.coroutines.Job;

public final class ListCompletionRunnable implements Runnable {
    public final Job callback;

    public ListCompletionRunnable(Job resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.cancel(null);
    }
}
