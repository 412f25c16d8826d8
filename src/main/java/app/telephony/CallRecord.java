/*
 * Mutable state for one call. A connectTimeMillis of 0 means the call has not yet become active.
 */
package app.telephony;

public final class CallRecord {
    public boolean active;
    public long connectTimeMillis;
    public String name;
    public String number;
    public boolean outgoing;
    public boolean incoming;
    public String noteDraft = "";
}
