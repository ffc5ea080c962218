package g6;

/**
 * Thrown to stop a flow early; a is the collector that stopped it.
 */
public final class a_2 extends RuntimeException {
    public final transient f6.e_2 a;

    public a_2(f6.e_2 owner) {
        super("Flow was aborted, no more elements needed");
        this.a = owner;
    }
}
