/*
 * Wraps a coroutine Job so that running this Runnable cancels it with no cause.
 */
package com.google.mlkit.genai.prompt.java;

import kotlinx.coroutines.Job;

public final class JobCompletionRunnable implements Runnable {
    public final Job callback;

    public JobCompletionRunnable(Job resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.cancel(null);
    }
}
