/*
 * A single write operation taking the destination context and the event to keep.
 */
package persistence;

import runtime.EventPayload;
import runtime.TransportContext;

/** Stores events until they are sent. */
public interface EventWriter {
  void persist(TransportContext transportContext, EventPayload payload);
}
