package g6;

public abstract class c_2 {
    /**
     * One shared zero-length array, so callers need not allocate empty ones.
     */
    public static final l5.d_2[] a = new l5.d_2[0];
}
