package g6;

import h6.h0_2;

/**
 * Three separate instances, each created once when the class loads.
 */
public abstract class j_2 {
    public static final h0_2 a = new h0_2("NULL");
    public static final h0_2 b = new h0_2("UNINITIALIZED");
    public static final h0_2 c = new h0_2("DONE");
}
