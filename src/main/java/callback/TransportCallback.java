/*
 * Single-method callback that reports a scheduling result through its argument.
 */
package callback;

/** Told how scheduling ended: null on success, else the failure. */
public interface TransportCallback {
  void onSchedule(Exception error);
}
