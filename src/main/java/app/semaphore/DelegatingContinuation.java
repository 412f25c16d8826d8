package app.semaphore;

import app.semaphore.f_2;

import kotlin.jvm.functions.Function3;

import qb.c2_2;

import kotlin.Unit;

import wb.s_2;

/**
 * This wraps a mutex waiter's continuation and forwards every call. Only c adds a step of its own.
 */
public final class DelegatingContinuation implements qb.h_2, c2_2 {
    public final f_2 mutex;
    public final qb.i_2 continuation;

    public DelegatingContinuation(f_2 mutex, qb.i_2 continuation) {
        this.mutex = mutex;
        this.continuation = continuation;
    }

    @Override
    public final void a(s_2 segment, int index) {
        this.continuation.a(segment, index);
    }

    @Override
    public final m3.i_2 c(Object value, Function3 onCancellation) {
        f_2 mutex = this.mutex;
        // A variant 0 TripleInvoker replaces the given onCancellation handler, which is ignored.
        m3.i_2 token = this.continuation.D((Unit) value, new TripleInvoker(mutex, this));
        // Only a non-null token clears the mutex's g field. A null token leaves it untouched.
        if (token != null) {
            f_2.g.set(mutex, null);
        }
        return token;
    }

    @Override
    public final kotlin.coroutines.CoroutineContext getContext() {
        return this.continuation.Z;
    }

    @Override
    public final void resumeWith(Object result) {
        this.continuation.resumeWith(result);
    }

    @Override
    public final void t(Object value) {
        this.continuation.t(value);
    }
}
