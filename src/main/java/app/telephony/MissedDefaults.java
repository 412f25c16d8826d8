/*
 * An immutable pair of one string and a list of strings, compared by value.
 */
package app.telephony;

import java.util.List;

public final class MissedDefaults {
    public final String missed;
    public final List<String> others;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof MissedDefaults) && this.missed.equals(((MissedDefaults) obj).missed) && this.others.equals(((MissedDefaults) obj).others);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is missed*31 + others, so it relies on the list's own hashCode and equals being
        // element-wise.
        return this.others.hashCode() + (this.missed.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // The text label is Defaults, not the class name.
        return "Defaults(missed=" + this.missed + ", others=" + this.others + ")";
    }

    public MissedDefaults(String missed, List<String> others) {
        this.missed = missed;
        this.others = others;
    }
}
