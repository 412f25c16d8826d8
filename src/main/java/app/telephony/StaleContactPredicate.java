/*
 * Predicate over keys of a JSON map whose entries hold a lastAt time in milliseconds. It returns
 * true for keys last seen more than 24 hours before now.
 */
package app.telephony;

import org.json.JSONObject;

import kotlin.jvm.functions.Function1;

/** Vrai si la clé n'a pas été vue depuis plus de 24 h. */
public final class StaleContactPredicate implements Function1 {
    public final long now;
    public final JSONObject lastSeen;

    public StaleContactPredicate(long now, JSONObject lastSeen) {
        this.now = now;
        this.lastSeen = lastSeen;
    }

    @Override
    public final Object invoke(Object obj) {
        String it = (String) obj;
        JSONObject entry = lastSeen.optJSONObject(it);
        // A missing entry or a missing lastAt gives 0, so a key that was never seen counts as
        // stale.
        long lastAt = entry != null ? entry.optLong("lastAt", 0L) : 0L;
        // 86400000 ms is 24 h. For example, with now at 90000000 and lastAt at 3000000, the gap of
        // 87000000 is over 24 h, so the result is true. A gap of exactly 24 h gives false.
        return (this.now - lastAt) > 86400000L;
    }
}
