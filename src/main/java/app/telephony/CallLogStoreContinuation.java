package app.telephony;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Continuation state for CallLogStore.rewriteToFamiliar. result, resumeState and pendingKey carry
 * its progress between suspensions.
 */
public final class CallLogStoreContinuation extends ContinuationImpl {
  /* synthetic */ public Object result;
  /* synthetic */ public int resumeState;
  public final CallLogStore store;
  public String pendingKey;

  public CallLogStoreContinuation(CallLogStore store, ContinuationImpl completion) {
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
