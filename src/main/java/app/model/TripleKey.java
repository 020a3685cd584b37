/*
 * Immutable key built from two Identifier values and a Level, for use in hashed collections.
 * equals uses Objects.equals on all three parts, so nulls are allowed, and hashCode XORs the three
 * null-safe hashes to match it.
 */
package app.model;

import java.util.Objects;

import element.Identifier;
import element.Level;

public final class TripleKey {
    public final Identifier first;

    public final Identifier second;

    public final Level third;

    @Override
    public final String toString() {
        // Output has the form "[ first , second : value ]", where the Level prints its value
        // field. For example, a null level gives "[ a , b : null ]".
        StringBuilder sb = new StringBuilder("[ ");
        sb.append(this.first);
        sb.append(" , ");
        sb.append(this.second);
        sb.append(" : ");
        Level level = this.third;
        sb.append(level == null ? "null" : (Object)level.value);
        sb.append(" ]");
        return sb.toString();
    }

    public TripleKey(Identifier deviceIdentifier, Identifier carrierIdentifier, Level nxtRadioLevel) {
        this.first = deviceIdentifier;
        this.second = carrierIdentifier;
        this.third = nxtRadioLevel;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof TripleKey)) {
            return false;
        }
        TripleKey TripleKey = (TripleKey)object;
        return Objects.equals(this.first, TripleKey.first) && Objects.equals(this.second, TripleKey.second) && Objects.equals(this.third, TripleKey.third);
    }

    @Override
    public final int hashCode() {
        // Objects.hashCode yields 0 for null, so a key with all three parts null hashes to 0.
        return Objects.hashCode(this.first) ^ Objects.hashCode(this.second) ^ Objects.hashCode(this.third);
    }
}
