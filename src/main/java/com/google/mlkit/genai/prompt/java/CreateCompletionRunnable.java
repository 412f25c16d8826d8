/*
 * Runnable that cancels its coroutine Job with a null cause; PromptCachesFutures registers it on
 * the create future.
 */
package com.google.mlkit.genai.prompt.java;

import kotlinx.coroutines.Job;

public final class CreateCompletionRunnable implements Runnable {
    public final Job callback;

    public CreateCompletionRunnable(Job resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.cancel(null);
    }
}
