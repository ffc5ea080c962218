package g6;

import kotlinx.coroutines.internal.Symbol;

/**
 * Three separate instances, each created once when the class loads.
 */
public abstract class j_2 {
    public static final Symbol a = new Symbol("NULL");
    public static final Symbol b = new Symbol("UNINITIALIZED");
    public static final Symbol c = new Symbol("DONE");
}
