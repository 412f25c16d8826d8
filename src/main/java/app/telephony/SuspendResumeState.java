/*
 * Continuation for MissedCallNotifier.downloadModel. On resume it stores the result and marks
 * itself as resumed, then calls downloadModel again with itself.
 */
package app.telephony;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResumeState extends ContinuationImpl {
    public int flags;

    public Object result;

    public final MissedCallNotifier owner;

    public SuspendResumeState(MissedCallNotifier missedCallNotifier, ContinuationImpl completion) {
        super(completion);
        this.owner = missedCallNotifier;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit in flags tells downloadModel that this is a resumed call carrying a stored
        // result.
        this.flags |= Integer.MIN_VALUE;
        return this.owner.downloadModel(this);
    }
}
