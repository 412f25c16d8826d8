package app.telephony;

import kotlin.jvm.functions.Function0;

/**
 * Immutable holder of a number, its selected flag and a callback.
 */
public final class PendingCallInfo {
    public final Function0 listener;
    public final String number;
    public final boolean selected;

    public PendingCallInfo(String number, boolean selected, Function0 listener) {
        this.number = number;
        this.selected = selected;
        this.listener = listener;
    }
}
