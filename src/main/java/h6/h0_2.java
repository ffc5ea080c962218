package h6;

/**
 * A marker object told apart by identity; the name only says what it marks.
 */
public final class h0_2 {
    private final String name;

    public h0_2(String name) {
        this.name = name;
    }
}
