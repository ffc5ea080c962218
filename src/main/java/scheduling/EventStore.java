/*
 * A single method that takes the context and an attempt number and returns nothing.
 */
package scheduling;

import runtime.TransportContext;

/** Schedules the upload of the events stored for a context. */
public interface EventStore {
  void schedule(TransportContext transportContext, int attempt);
}
