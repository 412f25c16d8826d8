package app.telephony;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for MissedCallNotifier.rewriteToFamiliar. result, resumeState and pendingKey carry
 * its progress between suspensions.
 */
public final class CallLogStoreContinuation extends ContinuationImpl {
  /* synthetic */ public Object result;
  /* synthetic */ public int resumeState;
  public final MissedCallNotifier store;
  public String pendingKey;

  public CallLogStoreContinuation(MissedCallNotifier store, ContinuationImpl completion) {
    super(completion);
    this.store = store;
  }

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Sets the sign bit of resumeState before re-entering rewriteToFamiliar with this same
    // continuation.
    this.resumeState |= Integer.MIN_VALUE;
    return store.rewriteToFamiliar(null, this);
  }
}
