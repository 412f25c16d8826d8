package com.google.mlkit.genai.prompt.java;

import qb.a1_2;

/**
 * run always passes null to the held callback and reads no other state.
 */
public final class JobCompletionRunnable implements Runnable {
    public final a1_2 callback;

    public JobCompletionRunnable(a1_2 resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        this.callback.b(null);
    }
}
