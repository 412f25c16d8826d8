package app.telephony;

import kotlin.jvm.functions.Function0;

/**
 * Immutable holder of an audio route's label, its selected flag and the callback that selects it.
 */
public final class PendingCallInfo {
    public final Function0 listener;
    public final String label;
    public final boolean selected;

    public PendingCallInfo(String label, boolean selected, Function0 listener) {
        this.label = label;
        this.selected = selected;
        this.listener = listener;
    }
}
