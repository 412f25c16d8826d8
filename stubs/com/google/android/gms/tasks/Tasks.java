// Stand-in for Play services' Tasks (Google Maven only): await gives a task's result on the
// calling thread.
package com.google.android.gms.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class Tasks {
    private Tasks() {}

    /**
     * Allowed on the main thread, unlike the library's await, which throws there.
     */
    public static <T> T await(Future<T> task) throws ExecutionException, InterruptedException {
        return task.get();
    }
}
