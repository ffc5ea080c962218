/*
 * Holds one shared, empty Continuation array in the static field a.
 */
package g6;

import kotlin.coroutines.Continuation;

public abstract class c_2 {
    public static final Continuation<?>[] a = new Continuation<?>[0];
}
