/*
 * Cancels the held coroutine Job without a cause when run; PromptCachesFutures uses it for the
 * delete future.
 */
package com.google.mlkit.genai.prompt.java;

import kotlinx.coroutines.Job;

public final class DeleteCompletionRunnable implements Runnable {
    public final Job callback;

    public DeleteCompletionRunnable(Job resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.cancel(null);
    }
}
