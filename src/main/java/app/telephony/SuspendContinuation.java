/*
 * A coroutine frame for MissedCallNotifier.checkModelStatus that stores the resumed result and
 * re-enters that method on resume.
 */
package app.telephony;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {

    public int flags;
    public Object result;
    public final MissedCallNotifier notifier;

    public SuspendContinuation(MissedCallNotifier missedCallNotifier, ContinuationImpl continuation) {
        super(continuation);
        this.notifier = missedCallNotifier;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the frame as resumed; checkModelStatus reads flags and result
        // to continue where it paused.
        this.flags |= Integer.MIN_VALUE;
        return this.notifier.checkModelStatus(this);
    }
}
