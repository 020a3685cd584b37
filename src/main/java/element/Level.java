package element;

/**
 * A level (e.g. of a radio signal) held as its number; TripleKey prints value.
 */
public final class Level {
    public final int value;

    public Level(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof Level && value == ((Level) object).value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
