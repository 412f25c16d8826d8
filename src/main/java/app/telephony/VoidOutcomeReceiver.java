package app.telephony;

import android.os.OutcomeReceiver;

/**
 * Both kinds route errors to the same call. A success carries no value and is ignored.
 */
public final class VoidOutcomeReceiver implements OutcomeReceiver<Void, Throwable> {
    public final int kind;

    public VoidOutcomeReceiver(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onError(Throwable th) {
        switch (this.kind) {
            case 0:
                javax.mail.internet.a_2.b(th);
                break;
            default:
                javax.mail.internet.a_2.b(th);
                break;
        }
    }

    @Override
    public final void onResult(Void result) {
    }
}
