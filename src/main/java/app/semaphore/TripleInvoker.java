package app.semaphore;

import app.semaphore.f_2;
import app.semaphore.j;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

public final class TripleInvoker implements Function3<Object, Object, Object, Object> {
    public final int variant;
    public final Object target;

    /**
     * The continuation is not stored. Only the mutex is kept, under variant 0.
     */
    public TripleInvoker(f_2 mutex, DelegatingContinuation continuation) {
        this.variant = 0;
        this.target = mutex;
    }

    public TripleInvoker(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object first, Object second, Object third) {
        int variant = this.variant;
        Object target = this.target;
        switch (variant) {
            case 0:
                // g is cleared first and then e(null) is called. All three arguments are ignored.
                f_2.g.set((f_2) target, null);
                ((f_2) target).e(null);
                return Unit.INSTANCE;
            case 1:
                ((j) target).b();
                return Unit.INSTANCE;
            case 2:
                ((SingleArgInvoker) target).invoke((Throwable) first);
                return Unit.INSTANCE;
            default:
                // Only this branch reads the arguments. It uses first and third and ignores
                // second.
                return new sb.c_2(third, (sb.h_2) target, (zb.c_2) first);
        }
    }
}
