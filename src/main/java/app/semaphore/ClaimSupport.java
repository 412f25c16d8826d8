package app.semaphore;

import app.semaphore.a_2;
import app.semaphore.f_2;

public abstract class ClaimSupport {
    public static final m3.i_2 NO_OWNER = new m3.i_2("NO_OWNER", 2);

    /**
     * The cast means any a_2 that is not an f_2 throws ClassCastException.
     */
    public static void unlock(a_2 mutex) {
        ((f_2) mutex).e(null);
    }
}
