/*
 * One call takes the context, the event and a TransportCallback.
 */
package transport;

import callback.TransportCallback;
import runtime.EventPayload;
import runtime.TransportContext;

/** Sends events to a transport backend. */
public interface TransportSender {
  void schedule(TransportContext transportContext, EventPayload source, TransportCallback callback);
}
