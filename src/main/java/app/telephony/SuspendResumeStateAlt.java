/*
 * Continuation for MissedCallNotifier.callGenerativeModel. On resume it stores the result, sets
 * the sign bit in flags to mark a resumed call, then calls callGenerativeModel again with itself.
 */
package app.telephony;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResumeStateAlt extends ContinuationImpl {
    public int flags;

    public Object result;

    public final MissedCallNotifier owner;

    public SuspendResumeStateAlt(MissedCallNotifier missedCallNotifier, ContinuationImpl completion) {
        super(completion);
        this.owner = missedCallNotifier;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.flags |= Integer.MIN_VALUE;
        // null is passed as the first argument when resuming.
        return this.owner.callGenerativeModel(null, this);
    }
}
