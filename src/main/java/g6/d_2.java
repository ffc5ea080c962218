package g6;

/**
 * Subclasses supply a boolean check and an array result per object.
 */
public abstract class d_2 {

    public abstract boolean a(Object obj);

    public abstract l5.d_2[] b(Object obj);
}
