/*
 * Orders CardHit contacts by name after lowercasing with Locale.ROOT, so "anna" and "Anna" compare
 * equal. CarHomeScreen sorts its contact list with this comparator.
 */
package app.car;

import java.util.Comparator;
import java.util.Locale;

import app.telephony.CardHit;

public final class ContactNameComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        String name = ((CardHit) obj).name;
        Locale locale = Locale.ROOT;
        String lowerCase = name.toLowerCase(locale);
        lowerCase.getClass();
        String lowerCase2 = ((CardHit) obj2).name.toLowerCase(locale);
        lowerCase2.getClass();
        return kotlin.comparisons.ComparisonsKt.compareValues(lowerCase, lowerCase2);
    }
}
