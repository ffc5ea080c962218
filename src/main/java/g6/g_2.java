package g6;

public abstract class g_2 {
    // Rethrows the exception unless it belongs to the given collector.
    public static final void a(a_2 exception, f6.e_2 collector) {
        // Compared by identity, not equals.
        if (exception.a != collector) {
            throw exception;
        }
    }
}
