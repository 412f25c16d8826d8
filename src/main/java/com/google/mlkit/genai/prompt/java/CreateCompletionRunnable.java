package com.google.mlkit.genai.prompt.java;

import qb.a1_2;

/**
 * Wraps the job PromptCachesFutures launches for create; run always passes null.
 */
public final class CreateCompletionRunnable implements Runnable {
    public final a1_2 callback;

    public CreateCompletionRunnable(a1_2 resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.b(null);
    }
}
