/*
 * An immutable descriptor linking an app key and label to the contact-data mimetype used to find
 * that app's rows. Two instances are equal when all three strings are equal.
 */
package app.telephony;


public final class KnownApp {

    public final String key;

    public final String label;

    public final String mimetype;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof KnownApp) && this.key.equals(((KnownApp) obj).key) && this.label.equals(((KnownApp) obj).label) && this.mimetype.equals(((KnownApp) obj).mimetype);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is (key*31 + label)*31 + mimetype; any null field throws here and in equals.
        return this.mimetype.hashCode() + (this.key.hashCode() * 31 + this.label.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("KnownApp(key=").append(this.key).append(", label=").append(this.label).append(", mimetype=").append(this.mimetype).append(")").toString();
    }

    public KnownApp(String key, String label, String mimetype) {
        this.key = key;
        this.label = label;
        this.mimetype = mimetype;
    }
}
