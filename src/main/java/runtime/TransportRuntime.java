/*
 * Has no members besides a private constructor, so it cannot be instantiated.
 */
package runtime;

/** The transport runtime; the scheduler logs under its name. */
public final class TransportRuntime {
  private TransportRuntime() {
  }
}
