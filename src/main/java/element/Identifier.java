package element;

import java.util.Objects;

/**
 * A plain identifier (of a device, of a carrier) compared by its text.
 */
public final class Identifier {
    public final String value;

    public Identifier(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Identifier && Objects.equals(value, ((Identifier) object).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
