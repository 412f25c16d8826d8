/*
 * Immutable value that pairs a display name with a phone number. Equality, hash code and text form
 * are all based on both fields.
 */
package app.telephony;

public final class CallTarget {
    public final String name;

    public final String number;

    public CallTarget(String name, String number) {
        this.name = name;
        this.number = number;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof CallTarget) {
                CallTarget that = (CallTarget) other;
                // Strings are compared exactly, so "06 12" and "0612" count as different targets.
                if (!this.name.equals(that.name) || !this.number.equals(that.number)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // The hash is name * 31 + number, built from the same fields as equals, so equal targets
        // always hash alike.
        return (this.name.hashCode() * 31) + this.number.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        String str = this.name;
        String str2 = this.number;
        return "Target(name=" + str + ", number=" + str2 + ")";
    }
}
