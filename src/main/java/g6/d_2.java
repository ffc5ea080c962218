/*
 * Declares two abstract methods on an object: a returns boolean, b returns Continuations.
 */
package g6;

import kotlin.coroutines.Continuation;

public abstract class d_2 {

    public abstract boolean a(Object obj);

    public abstract Continuation<?>[] b(Object obj);
}
