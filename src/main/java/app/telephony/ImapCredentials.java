/*
 * Holds the IMAP server, port, user and password as an immutable value whose equality and hash
 * cover all four fields, so equal settings compare equal as map keys or set members.
 */
package app.telephony;

public final class ImapCredentials {
    public final String server;
    public final int port;
    public final String user;
    public final String password;

    /**
     * The constructor takes port first, unlike the field order, so callers must pass arguments in
     * this order.
     */
    public ImapCredentials(int port, String server, String user, String password) {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    @Override
    public String toString() {
        return new StringBuilder("Creds(srv=").append(server)
                .append(", ipt=").append(port).append(", user=").append(user).append(", pass=").append(password).append(")").toString();
    }

    @Override
    public int hashCode() {
        // Combines as ((server × 31 + port) × 31 + user) × 31 + password; every field must be
        // non-null or this and equals throw NullPointerException.
        int result = this.server.hashCode() * 31;
        result = ((result + Integer.hashCode(this.port)) * 31 + this.user.hashCode()) * 31;
        return this.password.hashCode() + result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ImapCredentials)) return false;
        ImapCredentials other = (ImapCredentials) obj;
        return this.server.equals(other.server) && this.port == other.port && this.user.equals(other.user) && this.password.equals(other.password);
    }
}
