/*
 * An immutable value holding a number, a name and a company, with field-wise equality and a
 * matching hash.
 */
package app.telephony;


public final class CardHit {

    public final String number;
    public final String name;
    public final String company;

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // All three fields must be non-null, because equals and hashCode call methods on them
            // directly.
            return (obj instanceof CardHit) && this.number.equals(((CardHit) obj).number) && this.name.equals(((CardHit) obj).name) && this.company.equals(((CardHit) obj).company);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is (number*31 + name)*31 + company; for example, hashes 1, 2 and 3 give
        // (31+2)*31+3 = 1026.
        return this.company.hashCode() + (this.number.hashCode() * 31 + this.name.hashCode()) * 31;
    }

    @Override
    public final String toString() {
        return new StringBuilder("CardHit(number=").append(this.number).append(", name=").append(this.name).append(", company=").append(this.company).append(")").toString();
    }

    public CardHit(String number, String name, String company) {
        this.number = number;
        this.name = name;
        this.company = company;
    }
}
