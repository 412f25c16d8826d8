// Stand-in for Play services' Task (Google Maven only): a finished task holding its result, which
// the app waits for through Tasks.await.
package com.google.android.gms.tasks;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Always complete; the library's Task may still be pending or may fail.
 */
public class Task<T> implements Future<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    @Override public boolean cancel(boolean mayInterrupt) { return false; }
    @Override public boolean isCancelled() { return false; }
    @Override public boolean isDone() { return true; }
    @Override public T get() { return result; }
    @Override public T get(long timeout, TimeUnit unit) { return result; }
}
