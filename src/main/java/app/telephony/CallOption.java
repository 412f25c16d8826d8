/*
 * An immutable value that pairs a contact data row id and its mimetype with the key and label of
 * the app it matched. It is built by ContactMatcher.findCallOptions, and its id and mimetype are
 * what openCallOption needs.
 */
package app.telephony;

public final class CallOption {

    public final String key;

    public final String label;

    public final long dataId;

    public final String mimetype;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Equality checks all four fields, and the fields are dereferenced without null
            // checks, so each String field must be non-null.
            return (obj instanceof CallOption) && this.key.equals(((CallOption) obj).key) && this.label.equals(((CallOption) obj).label) && this.dataId == ((CallOption) obj).dataId && this.mimetype.equals(((CallOption) obj).mimetype);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.key;
        // The hash folds key, label, dataId and mimetype in that order with multiplier 31,
        // matching the fields that equals compares.
        return this.mimetype.hashCode() + ((Long.hashCode(this.dataId) + (str.hashCode() * 31 + this.label.hashCode()) * 31) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Option(key=");
        sb.append(this.key);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", dataId=");
        sb.append(this.dataId);
        sb.append(", mimetype=");
        sb.append(this.mimetype);
        sb.append(")");
        return sb.toString();
    }

    /**
     * dataId comes first here, unlike the field order.
     */
    public CallOption(long dataId, String key, String label, String mimetype) {
        this.key = key;
        this.label = label;
        this.dataId = dataId;
        this.mimetype = mimetype;
    }
}
