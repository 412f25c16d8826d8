/*
 * Immutable value pairing an OMTP visual voicemail destination with a port, compared by value.
 */
package app.telephony;

// Destination VVM OMTP : destination et port.
public final class OmtpAddress {
    public final String destination;
    public final int port;

    public OmtpAddress(String destination, int port) {
        this.destination = destination;
        this.port = port;
    }


    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof OmtpAddress)) return false;
            OmtpAddress omtpAddress = (OmtpAddress) obj;

            if (!destination.equals(omtpAddress.destination) || port != omtpAddress.port) {
                return false;
            }
        }
        return true;
    }


    @Override
    public final int hashCode() {
        // Mixes both fields that equals compares, plus a fixed constant, so equal addresses get
        // equal hashes.
        return (destination.hashCode() * 31 + Integer.hashCode(this.port)) * 31 + 44891053;
    }


    @Override
    public final String toString() {
        // The prefix shown here is fixed text and not a field.
        return "Omtp(dest=" + destination + ", port=" + this.port + ", prefix=//VVM)";
    }
}
