/*
 * Holds three kotlinx Symbol markers as static constants; code tells them apart by reference, not
 * by name.
 */
package g6;

import kotlinx.coroutines.internal.Symbol;

/**
 * Three separate instances, each created once when the class loads.
 */
public abstract class NullSurrogate {
    public static final Symbol NULL = new Symbol("NULL");
    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");
    public static final Symbol DONE = new Symbol("DONE");
}
