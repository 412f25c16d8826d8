package com.google.mlkit.genai.prompt.java;

import qb.a1_2;

/**
 * Wraps the job PromptCachesFutures launches for delete; run always passes null.
 */
public final class DeleteCompletionRunnable implements Runnable {
    public final a1_2 callback;

    public DeleteCompletionRunnable(a1_2 resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.b(null);
    }
}
