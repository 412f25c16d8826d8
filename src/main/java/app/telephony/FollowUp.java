/*
 * An immutable value made of a number, name and subtitle with a count of open tasks, using
 * field-wise equals and hashCode.
 */
package app.telephony;

public final class FollowUp {

    public final String number;

    public final String name;

    public final String subtitle;

    public final int openTasks;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // All three String fields must be non-null, because equals dereferences them without
            // checks.
            return (obj instanceof FollowUp) && this.number.equals(((FollowUp) obj).number) && this.name.equals(((FollowUp) obj).name) && this.subtitle.equals(((FollowUp) obj).subtitle) && this.openTasks == ((FollowUp) obj).openTasks;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.number;
        // The hash is ((number*31 + name)*31 + subtitle)*31 + openTasks, so it covers the same
        // four fields that equals compares.
        return Integer.hashCode(this.openTasks) + ((str.hashCode() * 31 + this.name.hashCode()) * 31 + this.subtitle.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FollowUp(number=");
        sb.append(this.number);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", subtitle=");
        sb.append(this.subtitle);
        sb.append(", openTasks=");
        sb.append(this.openTasks);
        sb.append(")");
        return sb.toString();
    }

    /**
     * The constructor takes openTasks first, before the three strings, unlike the field order.
     */
    public FollowUp(int openTasks, String number, String name, String subtitle) {
        this.number = number;
        this.name = name;
        this.subtitle = subtitle;
        this.openTasks = openTasks;
    }
}
